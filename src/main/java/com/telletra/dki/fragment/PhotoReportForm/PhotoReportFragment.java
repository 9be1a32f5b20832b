/*
 * Shows a job's photos in a three-column grid, split into sections for the job itself, each level
 * and each room. It lets the user select, move, delete, share, preview and flag those photos.
 * callFetchMedia pulls images from the server into the local database when online and then renders
 * from that database, so both online and offline paths end in loadLocalMedia, bifurcateMedia and
 * fillRecyclerView. mainList is the shared section list: the adapter and the slideshow both read
 * it. The adapter callback fills mSelectedItems for ribbon actions and itemClick for the per-photo
 * popup menu, and isUpdateOnly tells the next render whether to keep the grid's state. When the
 * bundle carries key_is_form the screen acts as a form step: Move selects whole sections, and
 * validateForm writes the selected photos' ids into the host activity's form fields.
 */
package com.telletra.dki.fragment.PhotoReportForm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.MediaDetailActivity;
import com.telletra.dki.activity.formactivity.PhotoReportActivity;
import com.telletra.dki.adapter.media_adapter.photos.PhotoMediaAdapter;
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
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.model.media.CommonLevelMedium;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.media.CommonMediaResponseModel;
import com.telletra.dki.model.media.CommonRoomMedium;
import com.telletra.dki.model.media.Data;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click, refresh and popup-menu listener, so every button lands in one
 * onClick switch and every menu pick lands in onMenuItemClick.
 */
public class PhotoReportFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        PopupMenu.OnMenuItemClickListener {

    /**
     * Name of the private field inside PopupMenu that showMoreMenu reads by reflection to reach
     * the popup helper.
     */
    private static final String POPUP_CONSTANT = "mPopup";
    /**
     * Name of the helper method that showMoreMenu invokes with true so the menu icons are drawn.
     */
    private static final String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";
    /**
     * onStop removes all pending callbacks and messages from this handler whenever it has been
     * set.
     */
    Handler handler;
    boolean isLoadFirstTimeOnly = false;
    /**
     * Running totals per flag, reset to zero and recounted on each bifurcateMedia pass; setCause
     * checks causeOfLossAmount against its limit of 6 photos.
     */
    int causeOfLossAmount = 0, coverAmount = 0, evidenceAmount = 0, salvageAmount = 0, unrelatedDamageAmount = 0;
    private SwipeRefreshLayout swipe_refresh;
    private CustomButton btn_select_all, btn_more_menu, btn_move, btn_remove;
    private RecyclerView rv_media;
    private FloatingActionButton fab_open_camera;
    private CustomTextView tv_no_data_found, tv_msg_top;
    private LinearLayout ll_progress_ribbon;
    private PhotoMediaAdapter mAdapter;
    private ConstraintLayout slideShow;
    private AdapterViewFlipper adapterViewFlipper;
    private ImageView nextBtn, prevBtn, sharePhotoBtn, exitBtn;
    /**
     * mSelectedItems holds the photos checked in the grid and is null when none are checked.
     * itemClick is a one-element list wrapping the last photo the adapter reported, and the popup
     * menu actions work on it.
     */
    private List<ChildModel> mSelectedItems = null, itemClick = null;
    /**
     * mLevelID and mRoomID hold the target picked in the reassign dialog, where -1 means none was
     * picked. height and width are the grid cell size set in prepareViews.
     */
    private int mJobID = 0, mLevelID = -1, mRoomID = 0, height = 0, width = 0;
    /**
     * Set from whether key_is_form is present in the bundle at all; the value stored under that
     * key is not read.
     */
    private boolean isForm = false;
    private String friendlyId = "";
    private JobsData jobsData;
    /**
     * Names of the job's sub-job types, cleared and rebuilt every time the reassign dialog opens.
     */
    private final List<String> jobType = new ArrayList<>();

    /**
     * Last note text entered in the add-note dialog, kept until the next note replaces it.
     */
    String noteToAdd = "";
    /**
     * Handed to the adapter and the slideshow by reference, then cleared and refilled in place by
     * bifurcateMedia, so both always see the same section order.
     */
    List<ParentModel> mainList = new ArrayList<>();
    /**
     * One-shot flag that the flag-toggling methods set before refetching. fillRecyclerView reads
     * it to pick a state-keeping refresh and then sets it back to false.
     */
    boolean isUpdateOnly = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_photo_report, container, false);
    }

    @Override
    public void initComponents(View view) {
        // mBundle comes from the base class and must be non-null here. A missing job id or
        // friendly id leaves the field's current value in place.
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;
        friendlyId = mBundle.containsKey("key_friendly_id") ? mBundle.getString("key_friendly_id") : friendlyId;
        isForm = mBundle.containsKey("key_is_form");
        // May be null. showMediaLocationChooser checks for that before reading sub-jobs, and
        // cameraIntent passes it on as is.
        jobsData = mBundle.getParcelable("key_job_data");
        // Every view the other setup steps touch is looked up here, so this must run before
        // setListener and prepareViews.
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
        slideShow = view.findViewById(R.id.slideShow);
        adapterViewFlipper = view.findViewById(R.id.adapterViewFlipper);
        nextBtn = view.findViewById(R.id.nextSlideBtn);
        prevBtn = view.findViewById(R.id.prevSlideBtn);
        sharePhotoBtn = view.findViewById(R.id.sharePhotoBtn);
        exitBtn = view.findViewById(R.id.exitBtn);
    }

    @Override
    public void setListener() {
        // All these views send clicks to this fragment's onClick, which tells them apart by view
        // id.
        slideShow.setOnClickListener(this);
        // A pull-to-refresh gesture calls onRefresh, which runs a full media fetch.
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
        // Form mode hides the camera button and Remove and shows Select All. Move is relabelled
        // "Sectioned" because in form mode it expands the selection to whole sections instead of
        // reassigning photos.
        fab_open_camera.setVisibility(isForm ? View.GONE : View.VISIBLE);
        btn_remove.setVisibility(isForm ? View.GONE : View.VISIBLE);
        btn_select_all.setVisibility(isForm ? View.VISIBLE : View.GONE);
        btn_move.setText(isForm ? "Sectioned" : "Move");

        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        // Three columns per row. The lookup gives a row of view type 1 all three spans, so it sits
        // on its own line, while every other row takes one span. For example, a section header
        // followed by five photos lays out as the header, then three photos, then two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 1 takes the whole row
                if (mAdapter.getItemViewType(position) != 1) {
                    return 1;
                }
                return 3;
            }
        });
        rv_media.setLayoutManager(gridLayoutManager);
        slideShow.setVisibility(View.GONE);

        // Each cell is a third of the screen width, so a 1080-pixel-wide screen gives 360 by 360
        // cells. getActivity() must be non-null here, so this runs only while the fragment is
        // attached.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = width = displayMetrics.widthPixels / 3;

        // The old adapter is detached before a new one is built on the same mainList.
        rv_media.setAdapter(null);
        // itemClick always wraps the photo reported by this call. A call with a view holder and no
        // long press opens the popup menu anchored on that cell. Any other call updates the
        // selection: a non-empty list is kept and shows the action ribbon, while an empty one
        // resets mSelectedItems to null and hides the ribbon.
        mAdapter = new PhotoMediaAdapter(mActivity, mainList, width, height, ((selectedItems, model, isChecked, pvh, isLongPressed) -> {
            itemClick = Arrays.asList(model);
            if (pvh != null && !isLongPressed) {
                showMoreMenu(pvh.itemView);
            } else {
                if (selectedItems.size() > 0) {
                    mSelectedItems = selectedItems;
                    setActionRibbonVisibility(true);
                } else {
                    mSelectedItems = null;
                    setActionRibbonVisibility(false);
                }
            }
        }));
        rv_media.setAdapter(mAdapter);
        // First load, which runs each time the views are prepared.
        callFetchMedia();
    }

    /**
     * Reads all local media for the job and clears the cover flag on every photo marked as cover,
     * across the job list, each level list and each room list. setCover calls it before marking a
     * new photo, so the new photo becomes the only cover in the local database. A separate
     * MediaSchema is opened and closed for each cleared photo.
     */
    private void removeExistingCover() {
        Data mData = new JobDetailsSchema(mContext).fetchAllMedia(mJobID, true);
        for (CommonMediaItemModel model : mData.getJobMedia()) {
            if (model.isCover()) {
                MediaSchema mediaSchema = new MediaSchema(mContext);
                mediaSchema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_COVER, false);
                mediaSchema.closeDB();
            }
        }

        // Level and room entries can carry a null photo list, and those are skipped.
        for (CommonLevelMedium medium : mData.getLevelMedia()) {
            if (medium.getLevelMedia() != null) {
                for (CommonMediaItemModel model : medium.getLevelMedia()) {
                    if (model.isCover()) {
                        MediaSchema mediaSchema = new MediaSchema(mContext);
                        mediaSchema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_COVER, false);
                        mediaSchema.closeDB();
                    }
                }
            }
        }

        for (CommonRoomMedium medium : mData.getRoomMedia()) {
            if (medium.getRoomMedia() != null) {
                for (CommonMediaItemModel model : medium.getRoomMedia()) {
                    if (model.isCover()) {
                        MediaSchema mediaSchema = new MediaSchema(mContext);
                        mediaSchema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_COVER, false);
                        mediaSchema.closeDB();
                    }
                }
            }
        }
    }

    /**
     * Renders whatever the local database holds for the job. If the job, level and room lists are
     * all empty, the empty-state text replaces the grid and bifurcateMedia is not called. An
     * exception thrown while building sections is printed and swallowed, so the grid keeps what it
     * showed before.
     */
    private void loadLocalMedia() {
        Data data = new JobDetailsSchema(mContext).fetchAllMedia(mJobID, true);
        if (data.getJobMedia().isEmpty() && data.getLevelMedia().isEmpty() && data.getRoomMedia().isEmpty()) {
            setVisibility(false);
        } else {
            try {
                bifurcateMedia(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every path ends by rendering from the local DB. Server data is stored locally first, so
     * online and offline show the same thing.
     */
    public void callFetchMedia() {
        // The spinner is stopped and the ribbon hidden first, because the reload below rebuilds
        // the selection state. The online branch then turns the spinner back on until the call
        // returns.
        swipe_refresh.setRefreshing(false);
        setActionRibbonVisibility(false);
        if (HelperMethods.checkNetwork(mContext)) {
            swipe_refresh.setRefreshing(true);
            // Asks for images only, at job, level and room scope; videos, documents and audio are
            // excluded.
            MediaRequestModel mediaRequestModel = new MediaRequestModel();
            mediaRequestModel.setJobID(mJobID);
            mediaRequestModel.setJobMedia(true);
            mediaRequestModel.setLevelMedia(true);
            mediaRequestModel.setRoomMedia(true);
            mediaRequestModel.setImages(true);
            mediaRequestModel.setVideos(false);
            mediaRequestModel.setDocuments(false);
            mediaRequestModel.setAudio(false);

            Call<CommonMediaResponseModel> call = HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchMedia(getHeaderValue(0), mediaRequestModel);
            call.enqueue(new Callback<CommonMediaResponseModel>() {
                @Override
                public void onResponse(Call<CommonMediaResponseModel> call, Response<CommonMediaResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        CommonMediaResponseModel responseModel = response.body();
                        if (responseModel != null) {
                            // The error code is passed to logoutFromApp before the success flag is
                            // checked, so a session error is handled even on a failed response.
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                setActionRibbonVisibility(false);
                                Data data = responseModel.getData();
                                if (data != null) {
                                    // Server data is written into the local database together with
                                    // the request model, and the screen is then drawn from the
                                    // local copy.
                                    MediaSchema mediaSchema = new MediaSchema(mContext);
                                    mediaSchema.addMedias(data, mJobID, mediaRequestModel);
                                }
                                loadLocalMedia();
                            } else {
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
                                loadLocalMedia();
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                            loadLocalMedia();
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                        loadLocalMedia();
                    }
                }

                @Override
                public void onFailure(Call<CommonMediaResponseModel> call, Throwable t) {
                    swipe_refresh.setRefreshing(false);
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                    loadLocalMedia();
                }
            });
        } else {
            loadLocalMedia();
        }
    }

    /**
     * Rebuilds mainList from one local snapshot and recounts the flag totals. A photo carrying
     * several flags adds one to each matching counter. Sections that end up with no images are
     * dropped, and the rest are sorted and pushed to the grid and the slideshow. For example, two
     * loose job photos, one photo on level "Basement" and three in room "Kitchen" give three
     * sections holding 2, 1 and 3 photos before sorting.
     */
    private void bifurcateMedia(Data mData) {
        mainList.clear();
        causeOfLossAmount = 0;
        coverAmount = 0;
        evidenceAmount = 0;
        salvageAmount = 0;
        unrelatedDamageAmount = 0;
        if (mData != null) {
            Gson gson = new Gson();
            if (mData.getJobMedia() != null && mData.getJobMedia().size() > 0) {
                // Starts with an empty name, which is set to friendlyId only when a photo is
                // added. Empty sections are discarded, so any job section that is kept carries
                // friendlyId, and listSortEx relies on that name.
                ParentModel model = new ParentModel("", new ArrayList<>(), false);
                for (CommonMediaItemModel itemModel : mData.getJobMedia()) {
                    // A job-level photo must be an image with getLevelID, getLvlDBID, getRoomID
                    // and getRmDBID all zero or below. A photo carrying any positive level or room
                    // id is left out of this section.
                    if ((itemModel.getMediaType() == Constants.MediaType.IMAGE.id()) && (itemModel.getLevelID() <= 0) && (itemModel.getLvlDBID() <= 0) && (itemModel.getRoomID() <= 0) && (itemModel.getRmDBID() <= 0)) {
                        ChildModel childModel = HelperMethods.getChildModel(itemModel);
                        if (itemModel.isCause()) {
                            causeOfLossAmount++;
                        }
                        if (itemModel.isCover()) {
                            coverAmount++;
                        }
                        if (itemModel.isEvidence()) {
                            evidenceAmount++;
                        }
                        if (itemModel.isSalvage()) {
                            salvageAmount++;
                        }
                        if (itemModel.isUnrelatedDamage()) {
                            unrelatedDamageAmount++;
                        }
                        model.setmName(friendlyId);
                        model.getChildList().add(childModel);
                    }
                }
                if (model.getChildList() != null && model.getChildList().size() > 0) {
                    mainList.add(model);
                }
            }
            if (mData.getLevelMedia() != null && mData.getLevelMedia().size() > 0) {
                for (CommonLevelMedium medium : mData.getLevelMedia()) {
                    // Each level becomes its own section, named after the level, holding only
                    // images that have no positive room id in either room field.
                    ParentModel model = new ParentModel(medium.getLevelName(), new ArrayList<>(), false);
                    model.setLevelID(medium.getLevelID());
                    model.setLevelName(medium.getLevelName());
                    for (CommonMediaItemModel itemModel : medium.getLevelMedia()) {
                        if ((itemModel.getMediaType() == Constants.MediaType.IMAGE.id()) && (itemModel.getRoomID() <= 0) && (itemModel.getRmDBID() <= 0)) {
                            ChildModel childModel = HelperMethods.getChildModel(itemModel);
                            if (itemModel.isCause()) {
                                causeOfLossAmount++;
                            }
                            if (itemModel.isCover()) {
                                coverAmount++;
                            }
                            if (itemModel.isEvidence()) {
                                evidenceAmount++;
                            }
                            if (itemModel.isSalvage()) {
                                salvageAmount++;
                            }
                            if (itemModel.isUnrelatedDamage()) {
                                unrelatedDamageAmount++;
                            }
                            model.getChildList().add(childModel);
                        }
                    }
                    if (model.getChildList() != null && model.getChildList().size() > 0) {
                        mainList.add(model);
                    }
                }
            }
            if (mData.getRoomMedia() != null && mData.getRoomMedia().size() > 0) {
                for (CommonRoomMedium medium : mData.getRoomMedia()) {
                    // Room sections also carry their level's id and name. listSortEx sorts by
                    // level name, so a room lands next to its level's section.
                    ParentModel model = new ParentModel(medium.getRoomName(), new ArrayList<>(), false);
                    model.setRoomID(medium.getRoomID());
                    model.setRoomName(medium.getRoomName());
                    model.setLevelID(medium.getLevelID());
                    model.setLevelName(medium.getLevelName());
                    for (CommonMediaItemModel itemModel : medium.getRoomMedia()) {
                        if (itemModel.getMediaType() == Constants.MediaType.IMAGE.id()) {
                            ChildModel childModel = HelperMethods.getChildModel(itemModel);
                            if (itemModel.isCause()) {
                                causeOfLossAmount++;
                            }
                            if (itemModel.isCover()) {
                                coverAmount++;
                            }
                            if (itemModel.isEvidence()) {
                                evidenceAmount++;
                            }
                            if (itemModel.isSalvage()) {
                                salvageAmount++;
                            }
                            if (itemModel.isUnrelatedDamage()) {
                                unrelatedDamageAmount++;
                            }
                            model.getChildList().add(childModel);
                        }
                    }
                    if (model.getChildList() != null && model.getChildList().size() > 0) {
                        mainList.add(model);
                    }
                }
            }
            // Ascending by level name. listSortEx also moves the exterior level near the top.
            listSortEx(mainList, false);
            fillRecyclerView(mainList);
            fillSlideShow(mainList);
        }
    }

    /**
     * Flattens the sections in display order and gives them to a new flipper adapter. The flipper
     * index therefore matches the index in doFlatList(mainList), which the share button and the
     * preview menu item depend on. stopFlipping leaves paging to the next and previous buttons
     * only.
     */
    private void fillSlideShow(List<ParentModel> modelList) {
        List<ChildModel> photoList = doFlatList(modelList);
        AdapterViewFlipperAdapter flipperAdapter = new AdapterViewFlipperAdapter(mContext, photoList);
        adapterViewFlipper.setAdapter(flipperAdapter);
        adapterViewFlipper.stopFlipping();
    }


    /**
     * Joins each section's photos in list order. For sections holding 2 and 3 photos the result
     * has 5 items, and index 3 is the second photo of the second section.
     */
    public List<ChildModel> doFlatList(List<ParentModel> modelList) {
        List<ChildModel> photoList = new ArrayList<>();
        for (ParentModel model : modelList) {
            photoList.addAll(model.getmChildModels());
        }
        return photoList;
    }

    /**
     * Sorts with String.compareTo on level names; descending swaps the two operands.
     * Collections.sort is stable, and level sections are added before room sections, so entries
     * sharing one level name keep the level section first.
     */
    public void listSortEx(List<ParentModel> parentModels, Boolean descending) {
        Collections.sort(parentModels, (left, right) -> {
            String leftNum = "";
            String rightNum = "";
            if (descending) {
                leftNum = right.getLevelName();
                rightNum = left.getLevelName();
            } else {
                leftNum = left.getLevelName();
                rightNum = right.getLevelName();
            }
            return leftNum.compareTo(rightNum);
        });
        // After sorting, the first entry named with the exterior level string is moved to the
        // front, or to second place when the job section (named friendlyId) is first. For example,
        // [job, Basement, Exterior] becomes [job, Exterior, Basement].
        if (parentModels.size() > 1) {
            int i = 0;
            for (ParentModel model : parentModels) {
                if (model.getLevelName().equals(getString(R.string.level_exterior_name))) {
                    // The list is changed inside the for-each, so the loop must break right after
                    // this move; advancing the iterator after a structural change would throw
                    // ConcurrentModificationException.
                    parentModels.remove(i);
                    if (parentModels.get(0).getName().equals(friendlyId)) {
                        parentModels.add(1, model);
                    } else {
                        parentModels.add(0, model);
                    }
                    break;
                }
                i++;
            }
        }

    }

    /**
     * Shows the grid when any section exists and the empty-state text otherwise.
     */
    private void fillRecyclerView(List<ParentModel> mainList) {
        if (mainList.size() > 0) {
            setVisibility(true);
        } else {
            setVisibility(false);
        }
        if (mainList.size() > 0) {
            setVisibility(true);
            // A plain load replaces the adapter's list through the call with true. After a flag
            // toggle, isUpdateOnly selects the one-argument form and a change notice for each
            // section instead, so, as the log text says, row state is retained.
            if (!isUpdateOnly) {
                Log.e(TAG, "Media full refresh");
                mAdapter.setParentList(mainList, true);
            } else {
                Log.e(TAG, "Media refresh - retain state");
                mAdapter.setParentList(mainList);
                for (int i = 0; i < mainList.size(); i++) {
                    mAdapter.notifyParentChanged(i);
                }
                // Reset here so that only the render directly after a toggle keeps state.
                isUpdateOnly = false;
            }
        } else {
            setVisibility(false);
        }
    }

    /**
     * mediaCaptureType is passed through to the camera screen unchanged; the floating button
     * passes false.
     */
    private void loadCamera(final boolean mediaCaptureType) {
        String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // From API 33 (TIRAMISU) only the camera permission is requested, and
        // READ_EXTERNAL_STORAGE is dropped from the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            cameraPermissions = new String[]{Manifest.permission.CAMERA};
        }

        if (!isPermissionsGranted(mContext, cameraPermissions)) {
            askCompactPermissions(cameraPermissions, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    cameraIntent(mediaCaptureType);
                }

                // When the user has chosen never to be asked again, the dialog's OK button opens
                // the app's settings page, where the permission can still be granted by hand.
                @Override
                public void permissionForeverDenied() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.permission_needed);
                    builder.setMessage(R.string.camera_permission);
                    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openSettingsApp(mContext);
                        }
                    });
                    builder.setNegativeButton(R.string.btn_cancel, null);
                    builder.show();
                }

                // A plain denial leaves the screen as it is, without a message.
                @Override
                public void permissionDenied() {

                }
            });
        } else {
            cameraIntent(mediaCaptureType);
        }
    }

    private void cameraIntent(boolean mediaCaptureType) {
        // Replaces the fragment's shared mBundle. initComponents has already read its keys, and
        // any later reader of mBundle sees this camera bundle.
        mBundle = new Bundle();
        mBundle.putBoolean("key_media_capture_type", mediaCaptureType);
        mBundle.putInt("key_main_job_id", mJobID);
        mBundle.putString("key_friendly_id", friendlyId);
        mBundle.putParcelable("key_job_data", jobsData);
        // Request code REQ_CAPTURE_MEDIA must match the case in onActivityResult.
        startDesireIntent(CameraXActivity.class, mContext, true, Constants.REQ_CAPTURE_MEDIA, mBundle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closes the slideshow overlay only. Preview hides the camera button, and this case
            // does not show it again.
            case R.id.exitBtn:
                slideShow.setVisibility(View.GONE);
                break;
            case R.id.sharePhotoBtn:
                // The flipper's current child index is used directly into the flat photo list,
                // which works because fillSlideShow built the flipper from the same list in the
                // same order.
                int titlePos = adapterViewFlipper.getDisplayedChild();
                List<ChildModel> photoList = doFlatList(mainList);
                // The grid selection is cleared first, and mSelectedItems then holds only the
                // photo being shared. A failure while sharing is printed and ignored.
                clearSelection(true);
                mSelectedItems = new ArrayList<>();
                mSelectedItems.add(photoList.get(titlePos));
                try {
                    HelperMethods.shareMedia(mContext, mSelectedItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.nextSlideBtn:
                adapterViewFlipper.showNext();
                break;

            case R.id.prevSlideBtn:
                adapterViewFlipper.showPrevious();
                break;

            case R.id.fab_open_camera:
                loadCamera(false);
                break;
            case R.id.btn_select_all:
                // The adapter marks every photo and returns the resulting list, which becomes the
                // working selection for Move.
                mSelectedItems = mAdapter.selectAllItems();
                break;
            case R.id.btn_more_menu:
                showMoreMenu(view);
                break;
            case R.id.btn_move:
                // Move does nothing until something is selected. Form mode expands the selection
                // to whole sections, while normal mode loads levels and rooms for the reassign
                // dialog.
                if (mSelectedItems != null) {
                    if (isForm) {
                        selectSection();
                    } else {
                        callFetchRooms();
                    }
                }
                break;
            case R.id.btn_remove:
                if (mSelectedItems != null) {
                    List<Integer> deleteMedia = new ArrayList<>();
                    List<String> deleteMediaLink = new ArrayList<>();
                    boolean deleteInternet = false;
                    // Each selected photo's uploader is compared with the logged-in user's name,
                    // ignoring case. One photo by someone else blocks the whole deletion: with
                    // three selected and one uploaded by another user, a toast is shown and
                    // nothing is deleted.
                    for (ChildModel model : mSelectedItems) {
                        if (!model.getUploadedBy().equalsIgnoreCase(getLoggedInUser().getData().getUserData().getUserName())) {
                            deleteInternet = true;
                        } else {
                            deleteMedia.add(model.getJobMediaID());
                            deleteMediaLink.add(model.getMediaBytesLink());
                        }
                    }
                    if (!deleteInternet) {
                        // From this button a deletion starts only when online; without a network a
                        // no-internet toast is shown instead.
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
        }
    }

    private void showMoreMenu(View view) {
        // Builds a fresh menu on each open, showing the damage, subrogation, salvage, preview and
        // estimating items and removing add-note, download and share.
        PopupMenu popupMenu = new PopupMenu(mContext, view, Gravity.CENTER);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.media_bottom_extra_menu_items, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);

        popupMenu.getMenu().findItem(R.id.menu_media_pre_existing_damage).setVisible(true);
        popupMenu.getMenu().findItem(R.id.menu_media_subrogation).setVisible(true);
        popupMenu.getMenu().findItem(R.id.menu_media_salvage).setVisible(true);
        popupMenu.getMenu().findItem(R.id.menu_media_preview).setVisible(true);
        popupMenu.getMenu().removeItem(R.id.menu_media_add_note);
        popupMenu.getMenu().removeItem(R.id.menu_media_download);
        popupMenu.getMenu().removeItem(R.id.menu_media_share);
        popupMenu.getMenu().findItem(R.id.menu_media_estimating).setVisible(true);

        // force the menu icons to show through the popup helper
        try {
            // Uses reflection to reach PopupMenu's internal popup and call its force-show-icon
            // method with true. Any failure is ignored, and the finally block still shows the
            // menu, so at worst it appears without icons.
            Field mFieldPopup = PopupMenu.class.getDeclaredField(POPUP_CONSTANT);
            mFieldPopup.setAccessible(true);
            Object mPopup = mFieldPopup.get(popupMenu);
            Method mMethodShowIcon = mPopup.getClass().getDeclaredMethod(POPUP_FORCE_SHOW_ICON, boolean.class);
            mMethodShowIcon.invoke(mPopup, true);
        } catch (Exception e) {
        } finally {
            popupMenu.show();
        }
    }

    @Override
    public boolean onMenuItemClick(@androidx.annotation.NonNull MenuItem menuItem) {
        // Flag and info actions act on itemClick, the single photo the menu was opened for. Every
        // handled item returns true to consume the click, and unknown ids return false.
        switch (menuItem.getItemId()) {
            case R.id.menu_media_cause_loss:
                setCause(itemClick);
                return true;
            case R.id.menu_media_add_note:
                callAddNotes(mSelectedItems);
                return true;
            case R.id.menu_media_pre_existing_damage:
                setExistingDamage(itemClick);
                return true;
            case R.id.menu_media_cover_photo:
                setCover(itemClick.get(0));
                return true;
            case R.id.menu_media_info:
                // Opens the detail screen for the tapped photo with request code REQ_MEDIA_EDIT,
                // after clearing the grid selection.
                mBundle = new Bundle();
                mBundle.putParcelable("key_job_photo_media", itemClick.get(0));
                mBundle.putInt("key_main_job_id", mJobID);
                clearSelection(true);
                startDesireIntent(MediaDetailActivity.class, mContext, false, Constants.REQ_MEDIA_EDIT, mBundle);
                return true;
            case R.id.menu_media_subrogation:
                setSubrogationEvidence(itemClick);
                return true;
            case R.id.menu_media_salvage:
                setSalvage(itemClick);
                return true;
            case R.id.menu_media_estimating:
                setEstimating(itemClick);
                return true;
            case R.id.menu_media_preview:
                // Finds the tapped photo's position in the flat list by jobMediaID. If the third
                // photo was tapped, titlePos is 2 and the flipper opens on it. When no id matches,
                // titlePos ends equal to the list size.
                List<ChildModel> photoList = doFlatList(mainList);
                int titlePos = 0;
                for (ChildModel model : photoList) {
                    if (model.getJobMediaID() == itemClick.get(0).getJobMediaID()) {
                        break;
                    }
                    titlePos++;
                }
                adapterViewFlipper.setDisplayedChild(titlePos);
                fab_open_camera.hide();
                slideShow.setVisibility(View.VISIBLE);
                return true;
            default:
                return false;
        }
    }

    private void callAddNotes(List<ChildModel> arrayItemsSelected) {
        // The note dialog opens only when online; otherwise a no-internet toast is shown.
        if (HelperMethods.checkNetwork(mContext)) {
            AlertDialog.Builder alertBox = new AlertDialog.Builder(mContext);
            @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_note_media, null);
            alertBox.setView(dialogView);
            AlertDialog alertDialog = alertBox.create();

            ImageView iv_close = dialogView.findViewById(R.id.iv_close);
            CustomButton btn_save = dialogView.findViewById(R.id.btn_save);

            iv_close.setOnClickListener(v -> alertDialog.dismiss());

            // The note field is read only when Save is pressed, so an empty field sends an empty
            // note.
            btn_save.setOnClickListener(v -> {
                EditText et_add_notes = dialogView.findViewById(R.id.et_add_notes);
                String note = et_add_notes.getText().toString();
                sendDialogDataToActivity(note, arrayItemsSelected); //preparing data for webservice call
                alertDialog.dismiss();
            });
            alertDialog.show();
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * Sends one note for all given photos in a single request. Any response with a body triggers a
     * full refetch with isUpdateOnly left false. A failure only closes the progress dialog, so the
     * grid keeps its current data.
     */
    private void sendDialogDataToActivity(String data, List<ChildModel> arrayItemsSelected) {
        noteToAdd = data;
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> jobMediaIds = new ArrayList<>();
            for (int i = 0; i < arrayItemsSelected.size(); i++) {
                jobMediaIds.add(arrayItemsSelected.get(i).getJobMediaID());
            }
            NotesMediaRequestModel model = new NotesMediaRequestModel();
            model.setJobMediaIDs(jobMediaIds);
            model.setNote(noteToAdd);
            Call<CauseCoverNotesResponseModel> call1 = apiInterface.setMediaNotes(getHeaderValue(0), model);
            call1.enqueue(new Callback<CauseCoverNotesResponseModel>() {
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

    private void setCause(List<ChildModel> arrayItemsSelected) {
        // Adding cause of loss is limited to 6 photos in total, while a photo that is already a
        // cause can always be toggled off. With 4 causes and 2 photos chosen, 4 + 2 = 6 passes;
        // with 3 chosen, 7 fails and the toast is shown.
        if (arrayItemsSelected.get(0).isCause() || (causeOfLossAmount + arrayItemsSelected.size()) <= 6) {
            MediaSchema mediaSchema = new MediaSchema(mContext);
            for (int i = 0; i < arrayItemsSelected.size(); i++) {
                ChildModel model = arrayItemsSelected.get(i);
                // Cause of loss and unrelated damage are exclusive. The loop stops at the first
                // photo that would become a cause while marked unrelated damage, after any earlier
                // photos have already been toggled locally.
                if (!model.isCause() && model.isUnrelatedDamage()) {
                    HelperMethods.showToast("Cannot be set to Cause of Loss if already set to Unrelated Damage", mContext);
                    mediaSchema.closeDB();
                    return;
                }
                // Each photo's local flag becomes the opposite of its own current value. From the
                // menu, itemClick holds one photo, so this runs once.
                mediaSchema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_CAUSE, !model.isCause());
            }
            mediaSchema.closeDB();
            if (HelperMethods.checkNetwork(mContext)) {
                showDialog();
                ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
                List<Integer> jobMediaIds = new ArrayList<>();
                for (int i = 0; i < arrayItemsSelected.size(); i++) {
                    ChildModel model = arrayItemsSelected.get(i);
                    jobMediaIds.add(model.getJobMediaID());
                    // The exclusivity check runs again while the id list is built, before any
                    // request is sent.
                    if (!model.isCause() && model.isUnrelatedDamage()) {
                        dismissDialog();
                        HelperMethods.showToast("Cannot be set to Cause of Loss if already set to Unrelated Damage", mContext);
                        return;
                    }
                }
                CauseCoverRequestModel model = new CauseCoverRequestModel();
                model.setJobMediaIDs(jobMediaIds);
                // The server receives one value for all ids, taken as the inverse of the first
                // photo's cause flag.
                model.setCause(!arrayItemsSelected.get(0).isCause());
                Call<CauseCoverNotesResponseModel> call1 = apiInterface.setCoverCause(getHeaderValue(0), model);
                call1.enqueue(new Callback<CauseCoverNotesResponseModel>() {
                    @Override
                    public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                        dismissDialog();
                        if (response.body() != null) {
                            // After the server accepts, the screen reloads with state kept and the
                            // selection cleared. The offline branch below does the same reload
                            // straight from the local database.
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
        } else {
            HelperMethods.showToast("Max Cause of Loss is 6 Photos", mContext);
        }

    }

    private void setCover(ChildModel mediaSelected) {
        // Marking a photo that is not yet the cover clears every other cover first. Unmarking the
        // current cover skips that step and just turns the flag off.
        if (!mediaSelected.isCover()) {
            removeExistingCover();
        }
        MediaSchema mediaSchema = new MediaSchema(mContext);
        mediaSchema.setMediaFlag(mediaSelected.getJobMediaID(), mJobID, mediaSelected.getMediaBytesLink(), MediaSchema.KEY_IS_COVER, !mediaSelected.isCover());
        mediaSchema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            CauseCoverRequestModel model = new CauseCoverRequestModel();
            model.setJobMediaIDs(Collections.singletonList(mediaSelected.getJobMediaID()));
            // The request carries the new cover value plus the photo's current cause value, so the
            // cause flag is resent unchanged along with the cover change.
            model.setCover(!mediaSelected.isCover());
            model.setCause(mediaSelected.isCause());
            Call<CauseCoverNotesResponseModel> call1 = apiInterface.setCoverCause(getHeaderValue(0), model);
            call1.enqueue(new Callback<CauseCoverNotesResponseModel>() {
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
     * The pre-existing damage menu item toggles the unrelated-damage flag. A photo already set as
     * cause of loss cannot gain it, which mirrors the rule in setCause.
     */
    private void setExistingDamage(List<ChildModel> itemClick) {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        for (int i = 0; i < itemClick.size(); i++) {
            ChildModel model = itemClick.get(i);
            if (!model.isUnrelatedDamage() && model.isCause()) {
                HelperMethods.showToast("Cannot be set to Unrelated Damage if already set to Cause of Loss", mContext);
                mediaSchema.closeDB();
                return;
            }
            // Written locally before any network check, so the change is visible offline and is
            // reloaded from the database afterwards.
            mediaSchema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_UNRELATED_DAMAGE, !model.isUnrelatedDamage());
        }
        mediaSchema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> jobMediaIds = new ArrayList<>();
            for (int i = 0; i < itemClick.size(); i++) {
                ChildModel model = itemClick.get(i);
                jobMediaIds.add(model.getJobMediaID());
                if (!model.isUnrelatedDamage() && model.isCause()) {
                    dismissDialog();
                    HelperMethods.showToast("Cannot be set to Unrelated Damage if already set to Cause of Loss", mContext);
                    return;
                }
            }
            CauseCoverRequestModel model = new CauseCoverRequestModel();
            model.setJobMediaIDs(jobMediaIds);
            // The server value is the inverse of the first photo's current flag, applied to every
            // id sent.
            model.setUnrelatedDamage(!itemClick.get(0).isUnrelatedDamage());
            Call<CauseCoverNotesResponseModel> call1 = apiInterface.setCoverCause(getHeaderValue(0), model);
            call1.enqueue(new Callback<CauseCoverNotesResponseModel>() {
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
     * Toggles the evidence flag for the given photos, locally first and then on the server. It has
     * no limit and no exclusivity rule, unlike cause of loss.
     */
    private void setSubrogationEvidence(List<ChildModel> itemClick) {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        for (int i = 0; i < itemClick.size(); i++) {
            ChildModel model = itemClick.get(i);
            mediaSchema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_EVIDENCE, !model.isEvidence());
        }
        mediaSchema.closeDB();
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> jobMediaIds = new ArrayList<>();
            for (int i = 0; i < itemClick.size(); i++) {
                jobMediaIds.add(itemClick.get(i).getJobMediaID());
            }
            CauseCoverRequestModel model = new CauseCoverRequestModel();
            model.setJobMediaIDs(jobMediaIds);
            // One shared value, the inverse of the first photo's evidence flag, is sent for every
            // id.
            model.setEvidence(!itemClick.get(0).isEvidence());
            Call<CauseCoverNotesResponseModel> call1 = apiInterface.setCoverCause(getHeaderValue(0), model);
            call1.enqueue(new Callback<CauseCoverNotesResponseModel>() {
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
     * Toggles the salvage flag in the same way: a local write, then the server request when
     * online, then a state-keeping reload.
     */
    private void setSalvage(List<ChildModel> itemClick) {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        for (int i = 0; i < itemClick.size(); i++) {
            ChildModel model = itemClick.get(i);
            mediaSchema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_SALVAGE, !model.isSalvage());
        }
        mediaSchema.closeDB();
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> jobMediaIds = new ArrayList<>();
            for (int i = 0; i < itemClick.size(); i++) {
                jobMediaIds.add(itemClick.get(i).getJobMediaID());
            }

            CauseCoverRequestModel model = new CauseCoverRequestModel();
            model.setJobMediaIDs(jobMediaIds);
            // The server value is the inverse of the first photo's salvage flag.
            model.setSalvage(!itemClick.get(0).isSalvage());
            Call<CauseCoverNotesResponseModel> call1 = apiInterface.setCoverCause(getHeaderValue(0), model);
            call1.enqueue(new Callback<CauseCoverNotesResponseModel>() {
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
     * Toggles the estimating flag with the same local-then-server steps as the other flags.
     */
    private void setEstimating(List<ChildModel> itemClick) {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        for (int i = 0; i < itemClick.size(); i++) {
            ChildModel model = itemClick.get(i);
            mediaSchema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_ESTIMATING, !model.isEstimating());
        }
        mediaSchema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> jobMediaIds = new ArrayList<>();
            for (int i = 0; i < itemClick.size(); i++) {
                jobMediaIds.add(itemClick.get(i).getJobMediaID());
            }
            CauseCoverRequestModel model = new CauseCoverRequestModel();
            model.setJobMediaIDs(jobMediaIds);
            // The server value is the inverse of the first photo's estimating flag.
            model.setEstimating(!itemClick.get(0).isEstimating());
            Call<CauseCoverNotesResponseModel> call1 = apiInterface.setCoverCause(getHeaderValue(0), model);
            call1.enqueue(new Callback<CauseCoverNotesResponseModel>() {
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
     * Form-mode "Sectioned" action. Any section holding a selected photo has all its photos
     * marked, and the newly marked photos are appended to mSelectedItems. With one photo selected
     * in a four-photo room, all four become selected and the list grows from 1 to 4. Membership
     * uses ChildModel.contains, and the caller guarantees mSelectedItems is non-null.
     */
    private void selectSection() {
        List<ParentModel> parents = mAdapter.getParentList();
        for (ParentModel model : parents) {
            for (ChildModel mSelectedItem : mSelectedItems) {
                if (model.getChildList().contains(mSelectedItem)) {
                    for (ChildModel model1 : model.getChildList()) {
                        model1.setSelected(true);
                    }
                }
            }
            for (ChildModel model1 : model.getChildList()) {
                if (!mSelectedItems.contains(model1) && model1.isSelected()) {
                    mSelectedItems.add(model1);
                }
            }
        }
        // Redraws from the adapter's own list. isUpdateOnly is false here, so a full refresh runs.
        fillRecyclerView(parents);
    }

    public void setActionRibbonVisibility(boolean ribbonVisibility) {
        // The action ribbon stays hidden in form mode whatever value is passed.
        if (!isForm) {
            ll_progress_ribbon.setVisibility(ribbonVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The two lists run in parallel: index i of deleteMedia and of deleteMediaLink describe the
     * same photo. Server errors and failures only show a toast and leave the local rows in place.
     */
    public void callDeleteMedia(List<Integer> deleteMedia, List<String> deleteMediaLink) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            MediaDeleteRequestModel model = new MediaDeleteRequestModel();
            model.setJobMediaID(deleteMedia);
            Call<BaseResponse> call = apiInterface.mediaDelete(getHeaderValue(0), model);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse mBaseResponse = response.body();
                        if (mBaseResponse != null) {
                            logoutFromApp(mBaseResponse.getErrorCode());
                            if (mBaseResponse.isSuccess()) {
                                MediaSchema mediaSchema = new MediaSchema(mContext);
                                // Online, the local rows are deleted only after the server
                                // reports success. The last argument is false here and true on
                                // the offline path.
                                mediaSchema.deleteMedia(deleteMedia, deleteMediaLink, false);
                                callFetchMedia();
                            } else {
                                HelperMethods.showToast(mBaseResponse.getMessage(), mContext);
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
            // Without a network the rows are deleted locally at once, with the last flag true, and
            // the grid reloads.
            MediaSchema mediaSchema = new MediaSchema(mContext);
            mediaSchema.deleteMedia(deleteMedia, deleteMediaLink, true);
            callFetchMedia();
        }
    }

    /**
     * Moves the selected photos to a job, level or room given by entityID and entityType. Online,
     * only photos with a positive jobMediaID are sent to the server. Offline, every selected id is
     * passed to the local reassign with the flag true.
     */
    public void callReassignMedia(int entityID, int entityType) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            MediaReassignRequestModel model = new MediaReassignRequestModel();
            model.setEntityID(entityID);
            model.setEntityType(entityType);
            List<Integer> moveMedia = new ArrayList<>();
            for (ChildModel childModel : mSelectedItems) {
                if (childModel.getJobMediaID() > 0) {
                    moveMedia.add(childModel.getJobMediaID());
                }
            }
            model.setMediaID(moveMedia);
            Call<BaseResponse> call = apiInterface.reassignMedia(getHeaderValue(0), model);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse mBaseResponse = response.body();
                        if (mBaseResponse != null) {
                            logoutFromApp(mBaseResponse.getErrorCode());
                            if (mBaseResponse.isSuccess()) {
                                Log.e("Move Media", "Move Media 1" + moveMedia + "-" + entityID + "-" + entityType);
                                MediaSchema mediaSchema = new MediaSchema(mContext);
                                // The local move happens only after the server reports success,
                                // with the flag false, and the grid reloads afterwards.
                                mediaSchema.reassignMedia(moveMedia, entityID, entityType, false);
                                callFetchMedia();
                            } else {
                                HelperMethods.showToast(mBaseResponse.getMessage(), mContext);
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
            Log.e("Move Media", "Move Media O 1" + entityID + "-" + entityType);
            dismissDialog();
            List<Integer> jobMediaIDs = new ArrayList<>();
            for (ChildModel child : mSelectedItems) {
                jobMediaIDs.add(child.getJobMediaID());
            }
            Log.e("Move Media", "Move Media O 2" + jobMediaIDs + "-" + entityID + "-" + entityType);
            MediaSchema mediaSchema = new MediaSchema(mContext);
            mediaSchema.reassignMedia(jobMediaIDs, entityID, entityType, true);
            callFetchMedia();
        }
    }

    /**
     * Gathers the levels and their rooms for the reassign dialog, from the server when online and
     * from LevelSchema otherwise. Both paths put a "Select Level" entry with id -1 first, which
     * the dialog reads as no level.
     */
    public void callFetchRooms() {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            RoomRequestModel model = new RoomRequestModel();
            model.setJobID(mJobID);
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<RoomResponseModel> call = apiInterface.fetchRooms(getHeaderValue(0), model);
            call.enqueue(new Callback<RoomResponseModel>() {
                @Override
                public void onResponse(Call<RoomResponseModel> call, Response<RoomResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        RoomResponseModel responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                ArrayList<RoomLevel> roomsAvailable = new ArrayList<>();
                                roomsAvailable.add(new RoomLevel(-1, "Select Level", null));
                                roomsAvailable.addAll(responseModel.getData());
                                showMediaLocationChooser(roomsAvailable);
                            } else {
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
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
            ArrayList<RoomLevel> roomsAvailable = new ArrayList<>();
            roomsAvailable.add(new RoomLevel(-1, "Select Level", null));
            roomsAvailable.addAll(levelSchema.fetchLevels(mJobID));
            if (!roomsAvailable.isEmpty()) {
                showMediaLocationChooser(roomsAvailable);
            }
        }
    }

    /**
     * Builds the reassign dialog. The level spinner lists roomsAvailable, and the room spinner is
     * refilled from the chosen level's rooms. The Move button sends the most specific choice to
     * callReassignMedia.
     */
    private void showMediaLocationChooser(ArrayList<RoomLevel> roomsAvailable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.dialog_media_level_room, null);
        builder.setView(sheetView);

        ImageView iv_close = sheetView.findViewById(R.id.iv_close);
        CustomTextView tv_create_room = sheetView.findViewById(R.id.tv_create_room);
        Spinner spinner_level = sheetView.findViewById(R.id.spinner_level);
        Spinner spinner_rooms = sheetView.findViewById(R.id.spinner_rooms);
        MultiSelectionSpinner spinner_job_type = sheetView.findViewById(R.id.spinner_job_type);

        jobType.clear();
        // Each sub-job's type id is turned into a name for the multi-select spinner. A null job or
        // one with no sub-jobs leaves the list empty.
        if (jobsData != null && jobsData.getSubJobs() != null && !jobsData.getSubJobs().isEmpty()) {
            for (SubJob model : jobsData.getSubJobs()) {
                int jobTypeId = model.getJobTypeID();
                String jobTypeName = HelperMethods.getJobType(mContext, jobTypeId);
                jobType.add(jobTypeName);
            }
        }
        // Spinner setup errors, for example with an empty item list, are printed and ignored so
        // the dialog still opens.
        try {
            spinner_job_type.setItems(jobType);
            spinner_job_type.setSelection(0);
            spinner_job_type.setDiselection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sheetView.findViewById(R.id.et_media_description).setVisibility(View.GONE);
        sheetView.findViewById(R.id.tv_description).setVisibility(View.GONE);

        CustomButton btn_file_upload = sheetView.findViewById(R.id.btn_upload);
        tv_create_room.setText("Reassign Media");
        btn_file_upload.setText("Move");

        AlertDialog alertDialog = builder.create();
        // A transparent window background lets the dialog layout's own background and shape show
        // through.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        final ArrayAdapter<RoomLevel> arrayAdapterRooms = new ArrayAdapter<>(mContext, R.layout.row_spinner, roomsAvailable);
        arrayAdapterRooms.setDropDownViewResource(R.layout.row_spinner);
        spinner_level.setAdapter(arrayAdapterRooms);

        final List<Rooms> roomList = new ArrayList<>();
        roomList.add(new Rooms(-1, "Select Room"));
        final ArrayAdapter<Rooms> arrayAdapterRooms2 = new ArrayAdapter<>(mContext, R.layout.row_spinner, roomList);
        arrayAdapterRooms2.setDropDownViewResource(R.layout.row_spinner);
        spinner_rooms.setAdapter(arrayAdapterRooms2);
        spinner_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // Choosing a level resets the room list to its placeholder and mRoomID to -1. The
                // level's rooms are added only for a real level, id above -1; the placeholder
                // keeps mLevelID at -1.
                RoomLevel roomLevel = (RoomLevel) parent.getSelectedItem();
                mLevelID = roomLevel.getLevelID();
                roomList.clear();
                mRoomID = -1;
                roomList.add(new Rooms(-1, "Select Room"));
                spinner_rooms.setSelection(0);
                if (mLevelID > -1) {
                    roomList.addAll(roomLevel.getRooms());
                } else {
                    mLevelID = -1;
                }
                arrayAdapterRooms2.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner_rooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                Rooms rooms = (Rooms) parent.getSelectedItem();
                // Placeholder rooms map to -1, so picking "Select Room" clears the room choice.
                mRoomID = rooms.getRoomID() > -1 ? rooms.getRoomID() : -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_file_upload.setOnClickListener(v -> {
            // A room beats a level, and a level beats the job. With level 12 chosen and no room,
            // mRoomID is -1, so entityID is 12 and the type is LEVEL; with neither chosen, the
            // photos go back to the job itself.
            int entityID = mRoomID > -1 ? mRoomID : mLevelID > -1 ? mLevelID : mJobID;
            int entityType = mRoomID > -1 ? Constants.ContainerType.ROOMS.id()
                    : mLevelID > -1 ? Constants.ContainerType.LEVEL.id() : Constants.ContainerType.JOB.id();
            callReassignMedia(entityID, entityType);
            alertDialog.dismiss();
        });

        iv_close.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Clears the selected mark on every photo in mainList and hides the ribbon. The adapter's own
     * selection is also cleared when deselectAdapter is true, and each section is then notified so
     * its checkboxes redraw.
     */
    private void clearSelection(boolean deselectAdapter) {
        for (ParentModel model : mainList) {
            for (ChildModel childModel : model.getChildList()) {
                childModel.setSelected(false);
            }
        }
        setActionRibbonVisibility(false);
        if (deselectAdapter) {
            mAdapter.clearSelectedItems();
        }
        for (int i = 0; i < mainList.size(); i++) {
            mAdapter.notifyParentChanged(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // Only the camera screen's result is handled, and the grid reloads only when that screen
        // sets key_reload_media_list to true.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.REQ_CAPTURE_MEDIA:
                    if (returnedIntent != null && returnedIntent.getBooleanExtra("key_reload_media_list", false)) {
                        callFetchMedia();
                    }
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        callFetchMedia();
    }

    /**
     * The grid and the empty-state text are never shown together: one is visible and the other
     * gone.
     */
    private void setVisibility(boolean visible) {
        if (visible) {
            tv_no_data_found.setVisibility(View.GONE);
            rv_media.setVisibility(View.VISIBLE);
        } else {
            tv_no_data_found.setVisibility(View.VISIBLE);
            rv_media.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the selection into the form first and only then sets the host activity's static step
     * flag to 2.
     */
    public void nextClicked() {
        validateForm();
        PhotoReportActivity.flagCompletedStep2 = 2;
    }

    /**
     * Copies each selected photo's getdBId into an int array, which is empty when nothing is
     * selected, and stores it as the value of the host's form field with id 40. With three
     * selected photos whose ids are 5, 9 and 11, the field gets [5, 9, 11]. The host activity must
     * be a PhotoReportActivity or the casts throw ClassCastException.
     */
    public void validateForm() {
        int size = mSelectedItems != null ? mSelectedItems.size() : 0;
        int[] ids = new int[size];
        for (FormFieldRequestResponseModel fieldModel : ((PhotoReportActivity) getActivity()).fieldListResponses) {
            if (fieldModel.getFormFieldID() == 40) {
                for (int i = 0; i < size; i++) {
                    ids[i] = mSelectedItems.get(i).getdBId();
                }
            }
            if (fieldModel.getFormFieldID() == 40) {
                fieldModel.setFieldValue(ids);
                ((PhotoReportActivity) getActivity()).addUpdateFormField(fieldModel);
            }
        }
        Log.e(TAG, "Form data saved");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing every callback and message stops queued work from touching the views after the
        // fragment stops.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
