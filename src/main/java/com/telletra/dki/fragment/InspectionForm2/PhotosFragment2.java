/*
 * Shows a job's photos in a three-column grid grouped into a job section, level sections and room
 * sections, with a slideshow overlay, flag icons and actions to flag, note, share, delete and move
 * photos. Each load stores the server response in the local database when online, then
 * loadLocalMedia reads it back and bifurcateMedia rebuilds mainList, the counters, grid, slideshow
 * and icons. Flag actions write locally first, post when online, then reload with isUpdateOnly
 * set. The adapter callback fills mSelectedItems and itemClick, which the buttons and menu act on.
 * Form mode selects whole sections and validateForm saves them into the host form.
 */
package com.telletra.dki.fragment.InspectionForm2;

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
import com.telletra.dki.activity.formactivity.InspectionReportActivity2;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is the click listener for all its buttons, the pull-to-refresh listener and the
 * popup menu listener, so one onClick switch and one onMenuItemClick switch dispatch every action
 * by view or menu id.
 */
public class PhotosFragment2 extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        PopupMenu.OnMenuItemClickListener {
    boolean isLoadFirstTimeOnly = false;
    /**
     * Per-flag image counts, reset and recounted on each bifurcateMedia pass; they colour the five
     * icons at the top, and causeOfLossAmount also enforces the six-photo Cause of Loss limit in
     * setCause.
     */
    int causeOfLossAmount = 0;
    int coverAmount = 0;
    int evidenceAmount = 0;
    int salvageAmount = 0;
    int unrelatedDamageAmount = 0;
    Handler handler;
    /**
     * Holds the last note text submitted from the add-note dialog; it is what the notes request
     * sends.
     */
    String noteToAdd = "";
    /**
     * Section list shared by the adapter, the slideshow and the flat-index lookups; bifurcateMedia
     * clears and refills this same object, and fillRecyclerView hands it to the adapter again.
     */
    List<ParentModel> mainList = new ArrayList<>();
    /**
     * When true, the next fillRecyclerView keeps the adapter's state and only notifies each
     * section; the flag setters set it before reloading and fillRecyclerView resets it once used.
     */
    boolean isUpdateOnly = false;
    private SwipeRefreshLayout swipe_refresh;
    private ConstraintLayout slideShow;
    private AdapterViewFlipper adapterViewFlipper;
    private ImageView exitBtn, nextBtn, prevBtn, sharePhotoBtn, cause_iv, cover_iv, evicdence_iv, salvage_iv, unrelated_damage_iv;
    private RecyclerView rv_media;
    private CustomTextView tv_no_data_found, tv_msg_top;
    /**
     * mSelectedItems is the multi-selection reported by the adapter, null when nothing is
     * selected, and drives move, remove and the form save; itemClick wraps the child last tapped
     * and is what most popup actions work on.
     */
    private List<ChildModel> mSelectedItems = null, itemClick = null;
    private LinearLayout ll_progress_ribbon;
    private CustomButton btn_select_all, btn_move, btn_remove, btn_more_menu;
    private FloatingActionButton fab_open_camera;
    private PhotoMediaAdapter mAdapter;
    /**
     * mLevelID and mRoomID hold the choices made in the move dialog, with -1 meaning none chosen;
     * height and width are the grid cell size in pixels, set in prepareViews.
     */
    private int mJobID = 0, mLevelID = -1, mRoomID = 0, height = 0, width = 0;
    /**
     * Names looked up by reflection in showMoreMenu: a private field of PopupMenu and a method on
     * the object that field holds.
     */
    private static final String POPUP_CONSTANT = "mPopup";
    private static final String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";
    /**
     * True whenever the bundle carries the form key, whatever value it maps to; it switches the
     * screen into inspection-form mode.
     */
    private boolean isForm = false;
    /**
     * Becomes the header name of the job-level section and is how listSortEx recognises that
     * section.
     */
    private String friendlyId = "";
    private JobsData jobsData;
    /**
     * Job type names shown in the move dialog, rebuilt from jobsData each time the dialog opens.
     */
    private final List<String> jobType = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container, as a fragment's view is added by the fragment
        // manager.
        return inflater.inflate(R.layout.fragment_media_view_pager_layout_2, container, false);
    }

    @Override
    public void initComponents(View view) {
        // Missing keys keep the field defaults, so mJobID stays 0 and friendlyId stays empty when
        // the caller passes neither.
        mJobID = mBundle.containsKey("key_main_job_id") ?
                mBundle.getInt("key_main_job_id") : mJobID;

        friendlyId = mBundle.containsKey("key_friendly_id") ?
                mBundle.getString("key_friendly_id") : friendlyId;

        // Only the key's presence counts here; a false value under it still turns form mode on.
        isForm = mBundle.containsKey("key_is_form");
        // Bundle.getParcelable gives null when the key is absent; showMediaLocationChooser checks
        // for null before reading sub-jobs.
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

        slideShow = view.findViewById(R.id.slideShow);
        adapterViewFlipper = view.findViewById(R.id.adapterViewFlipper);

        nextBtn = view.findViewById(R.id.nextSlideBtn);
        prevBtn = view.findViewById(R.id.prevSlideBtn);
        sharePhotoBtn = view.findViewById(R.id.sharePhotoBtn);
        exitBtn = view.findViewById(R.id.exitBtn);

        cover_iv = view.findViewById(R.id.cover_iv);
        cause_iv = view.findViewById(R.id.cause_iv);
        unrelated_damage_iv = view.findViewById(R.id.unrelated_damage_iv);
        evicdence_iv = view.findViewById(R.id.evicdence_iv);
        salvage_iv = view.findViewById(R.id.salvage_iv);
    }

    @Override
    public void setListener() {

        // onClick has no case for the overlay's id, so this listener only makes it clickable,
        // which keeps taps on the open slideshow from reaching the grid below.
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
        // Form mode hides capture and delete, shows select-all and the top message, and relabels
        // Move as "Sectioned", which onClick routes to selectSection instead of the room chooser.
        fab_open_camera.setVisibility(isForm ? View.GONE : View.VISIBLE);
        btn_remove.setVisibility(isForm ? View.GONE : View.VISIBLE);
        btn_select_all.setVisibility(isForm ? View.VISIBLE : View.GONE);
        tv_msg_top.setVisibility(isForm ? View.VISIBLE : View.GONE);
        btn_move.setText(isForm ? "Sectioned" : "Move");

        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        // Three columns; getSpanSize below lets a header row take all three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header rows (view type 1) span the full width
                if (mAdapter.getItemViewType(position) != 1) {
                    return 1;
                }
                return 3;
            }
        });
        rv_media.setLayoutManager(gridLayoutManager);

        slideShow.setVisibility(View.GONE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Each cell is a third of the screen width on both sides, so thumbnails are square and
        // three fill a row; a 1080-pixel-wide screen gives 360 by 360.
        height = displayMetrics.widthPixels / 3;
        width = displayMetrics.widthPixels / 3;

        // Detaches any previous adapter before the new one is built and attached.
        rv_media.setAdapter(null);

        // The callback gets the adapter's current selection and the tapped child. A tap that
        // brings a row view on an item not selected opens the flag menu at that cell; otherwise a
        // non-empty selection shows the action ribbon, and an empty one clears mSelectedItems and
        // hides it.
        mAdapter = new PhotoMediaAdapter(mActivity, mainList, width, height, (selectedItem, clickedChild, isLongPressed, childView, itemIsSelected) -> {
            // Arrays.asList wraps the one tapped child in a fixed-size list, so the flag setters,
            // which take lists, serve a single photo too.
            itemClick = Arrays.asList(clickedChild);
            if (childView != null && !itemIsSelected) {
                showMoreMenu(childView.itemView);
            } else if (selectedItem.size() > 0) {
                mSelectedItems = selectedItem;
                setActionRibbonVisibility(true);
            } else {
                mSelectedItems = null;
                setActionRibbonVisibility(false);
            }
        });
        rv_media.setAdapter(mAdapter);
        // First load; the grid fills when the media request returns, or at once from the database
        // when offline.
        callFetchMedia();
    }

    /**
     * Clears the cover flag in the local database on every job, level and room media item that has
     * it, so the photo set next is the only cover left locally. Each match opens and closes its
     * own MediaSchema.
     */
    private void removeExistingCover() {
        Data data = new JobDetailsSchema(mContext).fetchAllMedia(mJobID, true);
        for (CommonMediaItemModel item : data.getJobMedia()) {
            if (item.isCover()) {
                MediaSchema mediaSchema = new MediaSchema(mContext);
                mediaSchema.setMediaFlag(item.getJobMediaID(), mJobID, item.getMediaBytesLink(), MediaSchema.KEY_IS_COVER, false);
                mediaSchema.closeDB();
            }
        }
        for (CommonLevelMedium item : data.getLevelMedia()) {
            // Level and room entries can carry a null media list; those are skipped here, as in
            // the room loop below.
            if (item.getLevelMedia() != null) {
                for (CommonMediaItemModel item1 : item.getLevelMedia()) {
                    if (item1.isCover()) {
                        MediaSchema mediaSchema = new MediaSchema(mContext);
                        mediaSchema.setMediaFlag(item1.getJobMediaID(), mJobID, item1.getMediaBytesLink(), MediaSchema.KEY_IS_COVER, false);
                        mediaSchema.closeDB();
                    }
                }
            }
        }
        for (CommonRoomMedium item : data.getRoomMedia()) {
            if (item.getRoomMedia() != null) {
                for (CommonMediaItemModel item1 : item.getRoomMedia()) {
                    if (item1.isCover()) {
                        MediaSchema mediaSchema = new MediaSchema(mContext);
                        mediaSchema.setMediaFlag(item1.getJobMediaID(), mJobID, item1.getMediaBytesLink(), MediaSchema.KEY_IS_COVER, false);
                        mediaSchema.closeDB();
                    }
                }
            }
        }
    }

    /**
     * Renders from the local database rather than from the response, since callFetchMedia has
     * already written the server result there.
     */
    private void loadLocalMedia() {
        Data data = new JobDetailsSchema(mContext).fetchAllMedia(mJobID, true);
        // With nothing in any of the three groups the empty-state text replaces the grid and the
        // method returns before bifurcateMedia.
        if (data.getJobMedia().isEmpty() && data.getLevelMedia().isEmpty() && data.getRoomMedia().isEmpty()) {
            setVisibility(false);
            return;
        }

        // Any exception while grouping is printed and dropped.
        try {
            bifurcateMedia(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every path ends in loadLocalMedia: on success the data is first stored with
     * MediaSchema.addMedias, while an error body, a null body, an HTTP error, a failure or no
     * network still redraws from what the database already holds.
     */
    public void callFetchMedia() {
        // Stops any spinner and hides the ribbon first, so a reload started by a toggle or a
        // delete begins from a clean state.
        swipe_refresh.setRefreshing(false);
        setActionRibbonVisibility(false);
        if (HelperMethods.checkNetwork(mContext)) {
            swipe_refresh.setRefreshing(true);
            MediaRequestModel mediaRequestModel = new MediaRequestModel();
            mediaRequestModel.setJobID(mJobID);

            // Asks for job, level and room media but images only, matching the image-type filter
            // in bifurcateMedia.
            mediaRequestModel.setJobMedia(true);
            mediaRequestModel.setLevelMedia(true);
            mediaRequestModel.setRoomMedia(true);

            mediaRequestModel.setImages(true);
            mediaRequestModel.setVideos(false);
            mediaRequestModel.setDocuments(false);
            mediaRequestModel.setAudio(false);
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            apiInterface.fetchMedia(getHeaderValue(0), mediaRequestModel).enqueue(new Callback<CommonMediaResponseModel>() {
                @Override
                public void onResponse(Call<CommonMediaResponseModel> call, Response<CommonMediaResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        CommonMediaResponseModel responseModel = response.body();
                        if (responseModel != null) {
                            // The server error code goes to logoutFromApp before the success flag
                            // is read.
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                setActionRibbonVisibility(false);
                                Data data = responseModel.getData();
                                if (data != null) {
                                    MediaSchema mediaSchema = new MediaSchema(mContext);
                                    // The request model is passed along so addMedias gets the
                                    // groups and types that were asked for.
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
     * Turns stored media into on-screen sections: one job section, then one per level and one per
     * room, each kept only if it holds an image. It counts each flag while walking, then sorts the
     * sections, refills grid and slideshow and recolours the icons.
     */
    private void bifurcateMedia(Data data) {

        mainList.clear();

        // Counters restart at zero so each reload counts only this data; without the reset they
        // would grow on every refresh.
        causeOfLossAmount = 0;
        coverAmount = 0;
        evidenceAmount = 0;
        salvageAmount = 0;
        unrelatedDamageAmount = 0;

        if (data != null) {
            new Gson();
            if (data.getJobMedia() != null && data.getJobMedia().size() > 0) {
                // The job section starts unnamed and is named friendlyId as each of its images is
                // added.
                ParentModel parentModel = new ParentModel("", new ArrayList<>(), false);
                for (CommonMediaItemModel item : data.getJobMedia()) {
                    // A job-level image must have no level and no room by server ID or local
                    // database ID; images carrying any of these belong to a level or room section
                    // instead.
                    if (item.getMediaType() == Constants.MediaType.IMAGE.id() && item.getLevelID() <= 0 && item.getLvlDBID() <= 0 && item.getRoomID() <= 0 &&
                            item.getRmDBID() <= 0) {
                        ChildModel chielModel = HelperMethods.getChildModel(item);

                        // Example: two job images, one marked cover, and a room image marked cause
                        // and cover end with coverAmount 2 and causeOfLossAmount 1.
                        if (item.isCause()) {
                            causeOfLossAmount++;
                        }

                        if (item.isCover()) {
                            coverAmount++;
                        }

                        if (item.isEvidence()) {
                            evidenceAmount++;
                        }

                        if (item.isSalvage()) {
                            salvageAmount++;
                        }

                        if (item.isUnrelatedDamage()) {
                            unrelatedDamageAmount++;
                        }

                        parentModel.setmName(friendlyId);
                        parentModel.getChildList().add(chielModel);
                    }
                }

                // An empty job section is dropped, so no job header shows when there are no
                // job-level images.
                if (parentModel.getChildList() != null && parentModel.getChildList().size() > 0) {
                    mainList.add(parentModel);
                }
            }

            if (data.getLevelMedia() != null && data.getLevelMedia().size() > 0) {
                ArrayList<ParentModel> parentModelList = new ArrayList<>();
                for (CommonLevelMedium item : data.getLevelMedia()) {
                    ParentModel parentModel = new ParentModel(item.getLevelName(), new ArrayList<>(), false);
                    parentModel.setLevelID(item.getLevelID());
                    parentModel.setLevelName(item.getLevelName());

                    for (CommonMediaItemModel item1 : item.getLevelMedia()) {
                        // Level images attached to a room, by server or local ID, are left out
                        // here so they appear only under their room.
                        if (item1.getMediaType() == Constants.MediaType.IMAGE.id() && item1.getRoomID() <= 0 && item1.getRmDBID() <= 0) {
                            ChildModel chielModel = HelperMethods.getChildModel(item1);
                            if (item1.isCause()) {
                                causeOfLossAmount++;
                            }

                            if (item1.isCover()) {
                                coverAmount++;
                            }

                            if (item1.isEvidence()) {
                                evidenceAmount++;
                            }

                            if (item1.isSalvage()) {
                                salvageAmount++;
                            }

                            if (item1.isUnrelatedDamage()) {
                                unrelatedDamageAmount++;
                            }

                            parentModel.getChildList().add(chielModel);
                        }
                    }

                    if (parentModel.getChildList() != null && parentModel.getChildList().size() > 0) {
                        parentModelList.add(parentModel);
                    }
                }

                if (parentModelList.size() > 0) {
                    mainList.addAll(parentModelList);
                }
            }

            if (data.getRoomMedia() != null && data.getRoomMedia().size() > 0) {
                ArrayList<ParentModel> parentModelList = new ArrayList<>();
                for (CommonRoomMedium item : data.getRoomMedia()) {
                    ParentModel parentModel = new ParentModel(item.getRoomName(), new ArrayList<>(), false);
                    parentModel.setRoomID(item.getRoomID());
                    parentModel.setRoomName(item.getRoomName());
                    parentModel.setLevelID(item.getLevelID());
                    parentModel.setLevelName(item.getLevelName());

                    for (CommonMediaItemModel item1 : item.getRoomMedia()) {
                        // Room sections take every image with no ID check, and each section
                        // carries its level ID and name as well as its room's.
                        if (item1.getMediaType() == Constants.MediaType.IMAGE.id()) {
                            ChildModel chielModel = HelperMethods.getChildModel(item1);
                            if (item1.isCause()) {
                                causeOfLossAmount++;
                            }

                            if (item1.isCover()) {
                                coverAmount++;
                            }

                            if (item1.isEvidence()) {
                                evidenceAmount++;
                            }

                            if (item1.isSalvage()) {
                                salvageAmount++;
                            }

                            if (item1.isUnrelatedDamage()) {
                                unrelatedDamageAmount++;
                            }

                            parentModel.getChildList().add(chielModel);
                        }
                    }

                    if (parentModel.getChildList() != null && parentModel.getChildList().size() > 0) {
                        parentModelList.add(parentModel);
                    }
                }

                if (parentModelList.size() > 0) {
                    mainList.addAll(parentModelList);
                }
            }
            // Sorting comes first so grid and slideshow get the same section order and flat
            // indexes agree between them; the icons are recoloured last from the counters filled
            // above.
            listSortEx(mainList, false);
            fillRecyclerView(mainList);
            fillSlideShow(mainList);

            updateMediaFlagsTop();
        }

    }

    /**
     * Each icon is green when at least one shown image carries that flag and grey when none does.
     */
    private void updateMediaFlagsTop() {
        if (causeOfLossAmount > 0) {
            cause_iv.setImageResource(R.drawable.ic_house_damage_solid_green);
        } else {
            cause_iv.setImageResource(R.drawable.ic_house_damage_solid_grey);
        }

        if (coverAmount > 0) {
            cover_iv.setImageResource(R.drawable.ic_star_menu_green);
        } else {
            cover_iv.setImageResource(R.drawable.ic_star_menu_grey);
        }

        if (unrelatedDamageAmount > 0) {
            unrelated_damage_iv.setImageResource(R.drawable.backwards_solid_green);
        } else {
            unrelated_damage_iv.setImageResource(R.drawable.backward_solid_grey);
        }

        if (evidenceAmount > 0) {
            evicdence_iv.setImageResource(R.drawable.briefcase_solid_green);
        } else {
            evicdence_iv.setImageResource(R.drawable.briefcase_solid_grey);
        }

        if (salvageAmount > 0) {
            salvage_iv.setImageResource(R.drawable.ic_recycle_green);
        } else {
            salvage_iv.setImageResource(R.drawable.ic_recycle_grey);
        }
    }

    /**
     * A new flipper adapter is built from the flattened list on each reload, so slide positions
     * match the doFlatList(mainList) indexes used by share and preview; stopFlipping keeps
     * navigation manual.
     */
    private void fillSlideShow(List<ParentModel> mainList) {
        List<ChildModel> flatList = doFlatList(mainList);
        AdapterViewFlipperAdapter adapterViewFlipperAdapter = new AdapterViewFlipperAdapter(mContext, flatList);
        adapterViewFlipper.setAdapter(adapterViewFlipperAdapter);
        adapterViewFlipper.stopFlipping();
    }

    /**
     * Concatenates the children of each section in section order, giving the index space the
     * slideshow uses.
     */
    public List<ChildModel> doFlatList(List<ParentModel> main) {
        List<ChildModel> data = new ArrayList<>();

        for (ParentModel pm : main) {
            data.addAll(pm.getmChildModels());
        }
        return data;
    }

    /**
     * Sorts sections by level name, ascending unless descOrder is true, then moves the exterior
     * level forward. String.compareTo is case-sensitive, so upper-case names sort before
     * lower-case ones.
     */
    public void listSortEx(List<ParentModel> parentModels, Boolean descOrder) {
        Collections.sort(parentModels, (o1, o2) -> {
            if (descOrder) {
                return o2.getLevelName().compareTo(o1.getLevelName());
            }
            return o1.getLevelName().compareTo(o2.getLevelName());
        });

        // the exterior level goes first, or right after the job's own media
        int i = 0;
        // Nothing moves with fewer than two sections. Example: [job section named friendlyId,
        // Basement, Exterior] removes Exterior, finds the job section first and reinserts at 1,
        // giving [job, Exterior, Basement]; [Basement, Exterior] becomes [Exterior, Basement].
        if (parentModels.size() > 1) {
            for (ParentModel parentModel : parentModels) {
                if (parentModel.getLevelName().equals(getString(R.string.level_exterior_name))) {
                    parentModels.remove(i);
                    if (parentModels.get(0).getName().equals(friendlyId)) {
                        parentModels.add(1, parentModel);
                    } else {
                        parentModels.add(0, parentModel);
                    }
                    // The loop breaks right after the list changes, so iteration does not go on
                    // over the modified list, and only the first exterior match moves.
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Shows the grid or the empty text by list size, then feeds the adapter. A full refresh passes
     * true as the second argument; an update-only one passes the list alone and notifies every
     * section, which the log labels as retaining state, then clears isUpdateOnly so the next
     * reload is full.
     */
    private void fillRecyclerView(List<ParentModel> mainList) {
        if (mainList.size() > 0) {
            setVisibility(true);
        } else {
            setVisibility(false);
        }

        if (mainList.size() > 0) {
            setVisibility(true);
            if (!isUpdateOnly) {
                Log.e(TAG, "Media full refresh");
                mAdapter.setParentList(mainList, true);
            } else {
                Log.e(TAG, "Media refresh - retain state");
                mAdapter.setParentList(mainList);
                for (int i = 0; i < mainList.size(); i++) {
                    mAdapter.notifyParentChanged(i);
                }
                isUpdateOnly = false;
            }
        } else {
            setVisibility(false);
        }
    }

    /**
     * Checks the needed permissions and runs cameraIntent once they are held, either at once or
     * from the grant callback.
     */
    private void loadCamera(boolean mediaCaptureType) {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // From API 33 only the camera permission is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.CAMERA
            };
        }

        if (!isPermissionsGranted(mContext, permissions)) {
            askCompactPermissions(permissions, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    cameraIntent(mediaCaptureType);
                }

                @Override
                public void permissionForeverDenied() {
                    // Permanently denied: a dialog offers the app settings screen, where the
                    // permission can still be granted; Cancel just closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.permission_needed);
                    builder.setMessage(R.string.camera_permission);
                    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // send to app settings if permission is denied permanently
                            openSettingsApp(mContext);
                        }
                    });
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

    private void cameraIntent(boolean mediaCaptureType) {
        // Replaces the shared mBundle with a fresh one carrying the capture type, job ID, friendly
        // ID and job data for the camera screen.
        mBundle = new Bundle();
        mBundle.putBoolean("key_media_capture_type", mediaCaptureType);
        mBundle.putInt("key_main_job_id", mJobID);
        mBundle.putString("key_friendly_id", friendlyId);
        mBundle.putParcelable("key_job_data", jobsData);
        // Request code REQ_CAPTURE_MEDIA must match the check in onActivityResult for the list to reload after
        // capture.
        startDesireIntent(CameraXActivity.class, mContext, true, Constants.REQ_CAPTURE_MEDIA, mBundle);
    }

    @Override
    public void onClick(View view) {
        // Dispatch by view id; move and remove do nothing while mSelectedItems is null.
        switch (view.getId()) {
            case R.id.btn_move:
                if (mSelectedItems != null) {
                    if (isForm) {
                        selectSection();
                    } else {
                        callFetchRooms();
                    }
                }
                break;
            case R.id.btn_remove:
                // Remove needs every selected item to have been uploaded by the logged-in user,
                // compared by user name ignoring case; a single mismatch cancels the whole delete
                // with a toast. Example: three items, one by another user, and nothing is deleted.
                if (mSelectedItems != null) {
                    List<Integer> mediaIds = new ArrayList<>();
                    List<String> mediaLinks = new ArrayList<>();
                    boolean userNotMatched = false;
                    for (ChildModel model : mSelectedItems) {
                        if (!model.getUploadedBy().equalsIgnoreCase(getLoggedInUser().getData().getUserData().getUserName())) {
                            userNotMatched = true;
                        } else {
                            mediaIds.add(model.getJobMediaID());
                            mediaLinks.add(model.getMediaBytesLink());
                        }
                    }
                    if (!userNotMatched) {
                        // Deleting from this button needs a connection; without one it only shows
                        // a toast.
                        if (HelperMethods.checkNetwork(mContext)) {
                            callDeleteMedia(mediaIds, mediaLinks);
                        } else {
                            HelperMethods.showToast(getString(R.string.no_internet_connection), mContext);
                        }
                    } else {
                        HelperMethods.showToast(getString(R.string.delete_media_msg), mContext);
                    }
                }
                break;
            case R.id.nextSlideBtn:
                adapterViewFlipper.showNext();
                break;
            case R.id.prevSlideBtn:
                adapterViewFlipper.showPrevious();
                break;
            case R.id.btn_select_all:
                // Select-all takes the adapter's returned list as the new selection.
                mSelectedItems = mAdapter.selectAllItems();
                break;
            case R.id.exitBtn:
                slideShow.setVisibility(View.GONE);
                break;
            case R.id.fab_open_camera:
                // Captures with type false; loadCamera asks for permissions first.
                loadCamera(false);
                break;
            case R.id.btn_more_menu:
                showMoreMenu(view);
                break;
            case R.id.sharePhotoBtn:
                // The shown slide's index is looked up in a freshly flattened mainList, which has
                // the flipper adapter's order; the selection is cleared and replaced by that one
                // photo before sharing, and share errors are printed and ignored.
                int selection = adapterViewFlipper.getDisplayedChild();
                List<ChildModel> items = doFlatList(mainList);
                clearSelection(true);
                mSelectedItems = new ArrayList<>();
                mSelectedItems.add(items.get(selection));

                try {
                    HelperMethods.shareMedia(mContext, mSelectedItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds the per-photo flag menu anchored at the tapped cell, with the flag items forced
     * visible and the note, download and share items removed.
     */
    private void showMoreMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(mContext, v, Gravity.CENTER);

        popupMenu.getMenuInflater().inflate(R.menu.media_bottom_extra_menu_items, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);

        popupMenu.getMenu().findItem(R.id.menu_media_pre_existing_damage).setVisible(true);
        popupMenu.getMenu().findItem(R.id.menu_media_subrogation).setVisible(true);
        popupMenu.getMenu().findItem(R.id.menu_media_salvage).setVisible(true);
        popupMenu.getMenu().findItem(R.id.menu_media_preview).setVisible(true);
        popupMenu.getMenu().removeItem(R.id.menu_media_add_note);
        popupMenu.getMenu().removeItem(R.id.menu_media_download);
        popupMenu.getMenu().removeItem(R.id.menu_media_share);
        popupMenu.getMenu().findItem(R.id.menu_media_estimating).setVisible(true);
        // force the popup to show item icons through its private helper
        try {
            @SuppressLint("DiscouragedPrivateApi")
            Field fieldMPopup = PopupMenu.class.getDeclaredField(POPUP_CONSTANT);
            fieldMPopup.setAccessible(true);
            Object mPopup = fieldMPopup.get(popupMenu);
            // The helper is called with true; any reflection failure falls to the catch, which
            // shows the menu without icons.
            mPopup.getClass()
                    .getDeclaredMethod(POPUP_FORCE_SHOW_ICON, Boolean.TYPE)
                    .invoke(mPopup, true);
        } catch (Exception e) {
            // Returns after showing so show is not called a second time below.
            popupMenu.show();
            return;
        }
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Most actions work on itemClick, the photo that opened the menu; add note uses the
        // multi-selection instead, and cover and info use only the first element.
        switch (menuItem.getItemId()) {
            case R.id.menu_media_add_note:
                callAddNotes(mSelectedItems);
                return true;
            case R.id.menu_media_cause_loss:
                setCause(itemClick);
                return true;
            case R.id.menu_media_cover_photo:
                setCover(itemClick.get(0));
                return true;
            case R.id.menu_media_estimating:
                setEstimating(itemClick);
                return true;
            case R.id.menu_media_info:
                // A fresh bundle carries the tapped photo and job ID, and the selection is cleared
                // before the detail screen opens.
                mBundle = new Bundle();
                mBundle.putParcelable("key_job_photo_media", itemClick.get(0));
                mBundle.putInt("key_main_job_id", mJobID);
                clearSelection(true);
                startDesireIntent(MediaDetailActivity.class, mContext, false, Constants.REQ_MEDIA_EDIT, mBundle);
                return true;
            case R.id.menu_media_pre_existing_damage:
                setExistingDamage(itemClick);
                return true;
            case R.id.menu_media_preview:
                // The preview index is the clicked item's place in the same flat order the
                // slideshow adapter was built with.
                List<ChildModel> data = doFlatList(mainList);
                // Compares by reference, so the match needs the flat list to hold the same
                // ChildModel objects the adapter passed back. Example: the first photo of the
                // second section after a three-photo section gives selection 3.
                int selection = 0;
                for (ChildModel item : data) {
                    if (item == itemClick.get(0)) {
                        break;
                    }
                    selection++;
                }
                adapterViewFlipper.setDisplayedChild(selection);
                // The camera button is hidden while the slideshow covers the grid.
                fab_open_camera.hide();
                slideShow.setVisibility(View.VISIBLE);
                return true;
            case R.id.menu_media_salvage:
                setSalvage(itemClick);
                return true;
            case R.id.menu_media_subrogation:
                setSubrogationEvidence(itemClick);
                return true;
            default:
                return false;
        }
    }

    /**
     * Checks the connection before showing the note dialog at all; on Save the entered text is
     * sent for every item in toAdd.
     */
    private void callAddNotes(List<ChildModel> toAdd) {
        if (HelperMethods.checkNetwork(mContext)) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
            @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.dialog_add_note_media, null);
            builder.setView(view);
            android.app.AlertDialog dialog = builder.create();
            ImageView iv_close = view.findViewById(R.id.iv_close);
            CustomButton btn_save = view.findViewById(R.id.btn_save);

            iv_close.setOnClickListener(v -> dialog.dismiss());
            btn_save.setOnClickListener(v -> {
                // The note field is read only when Save is pressed, so the text typed at that
                // moment is sent.
                EditText et_temp_add_notes = view.findViewById(R.id.et_add_notes);
                sendDialogDataToActivity(et_temp_add_notes.getText().toString(), toAdd);
                dialog.dismiss();
            });
            dialog.show();
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * Stores the note, shows progress and posts it for all given media IDs; any response with a
     * body reloads the list, and a failure only closes the progress dialog.
     */
    private void sendDialogDataToActivity(String note, List<ChildModel> toAdd) {
        noteToAdd = note;
        showDialog();
        // The connection is checked again, as the dialog may have stayed open while it changed.
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> mediaIds = new ArrayList<>();
            for (int i = 0; i < toAdd.size(); i++) {
                mediaIds.add(toAdd.get(i).getJobMediaID());
            }
            NotesMediaRequestModel requestModel = new NotesMediaRequestModel();
            requestModel.setJobMediaIDs(mediaIds);
            requestModel.setNote(noteToAdd);
            apiInterface.setMediaNotes(getHeaderValue(0), requestModel).enqueue(new Callback<CauseCoverNotesResponseModel>() {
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
     * Toggles Cause of Loss: local database first, then the server when online, then a
     * state-keeping reload. Turning it off always passes; turning it on passes only while the
     * total stays at six or fewer, so with four set, adding two passes (6) and adding three is
     * refused (7).
     */
    private void setCause(List<ChildModel> toAdd) {

        if (toAdd.get(0).isCause() || (causeOfLossAmount + toAdd.size()) <= 6) {

            MediaSchema schema = new MediaSchema(mContext);
            for (int i = 0; i < toAdd.size(); i++) {
                ChildModel model = toAdd.get(i);
                // Cause of Loss and Unrelated Damage exclude each other: a photo with Unrelated
                // Damage cannot gain Cause, and the loop stops at the first such photo with a
                // toast.
                if (!model.isCause() && model.isUnrelatedDamage()) {
                    HelperMethods.showToast("Cannot be set to Cause of Loss if already set to Unrelated Damage", mContext);
                    schema.closeDB();
                    return;
                }
                // Each photo's local flag is flipped from its own current value.
                boolean isCause = !model.isCause();
                schema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_CAUSE, isCause);
            }
            schema.closeDB();

            if (HelperMethods.checkNetwork(mContext)) {
                showDialog();
                ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
                // The same exclusion is checked again while collecting IDs, so no request goes out
                // for a refused change.
                List<Integer> mediaIds = new ArrayList<>();
                for (int i = 0; i < toAdd.size(); i++) {
                    ChildModel model = toAdd.get(i);
                    mediaIds.add(model.getJobMediaID());

                    if (!model.isCause() && model.isUnrelatedDamage()) {
                        dismissDialog();
                        HelperMethods.showToast("Cannot be set to Cause of Loss if already set to Unrelated Damage", mContext);
                        return;
                    }
                }

                CauseCoverRequestModel requestModel = new CauseCoverRequestModel();
                requestModel.setJobMediaIDs(mediaIds);
                // One value goes to the server for all IDs: the inverse of the first photo's
                // current Cause flag.
                requestModel.setCause(!toAdd.get(0).isCause());
                apiInterface.setCoverCause(getHeaderValue(0), requestModel).enqueue(new Callback<CauseCoverNotesResponseModel>() {
                    @Override
                    public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                        dismissDialog();
                        CauseCoverNotesResponseModel responseModel = response.body();
                        if (responseModel != null) {
                            // isUpdateOnly is set before the reload so the list refreshes without
                            // losing adapter state; the selection is cleared afterwards.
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
                // Offline, the local flag is already written, so reloading from the database is
                // enough to show it.
                isUpdateOnly = true;
                callFetchMedia();
                clearSelection(true);
            }
        } else {
            HelperMethods.showToast("Max Cause of Loss is 6 Photos", mContext);
        }
    }

    /**
     * Toggles the cover flag on one photo. Turning it on first clears the flag on all others
     * locally, so one cover remains; turning it off leaves the others alone.
     */
    private void setCover(ChildModel toSet) {
        if (!toSet.isCover()) {
            removeExistingCover();
        }

        MediaSchema schema = new MediaSchema(mContext);
        schema.setMediaFlag(toSet.getJobMediaID(), mJobID, toSet.getMediaBytesLink(), MediaSchema.KEY_IS_COVER, !toSet.isCover());
        schema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            CauseCoverRequestModel requestModel = new CauseCoverRequestModel();
            requestModel.setJobMediaIDs(Collections.singletonList(toSet.getJobMediaID()));
            requestModel.setCover(!toSet.isCover());
            // The current Cause value is sent unchanged along with the new cover value in the same
            // request type.
            requestModel.setCause(toSet.isCause());
            apiInterface.setCoverCause(getHeaderValue(0), requestModel).enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    CauseCoverNotesResponseModel responseModel = response.body();
                    if (responseModel != null) {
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
     * Toggles Unrelated Damage, which the menu offers as pre-existing damage; it mirrors setCause
     * with the roles swapped, so a photo already set as Cause cannot gain it, and no count limit
     * applies.
     */
    private void setExistingDamage(List<ChildModel> toAdd) {
        MediaSchema schema = new MediaSchema(mContext);
        for (int i = 0; i < toAdd.size(); i++) {
            ChildModel model = toAdd.get(i);
            if (!model.isUnrelatedDamage() && model.isCause()) {
                HelperMethods.showToast("Cannot be set to Unrelated Damage if already set to Cause of Loss", mContext);
                schema.closeDB();
                return;
            }
            boolean enableUnrelated = !model.isUnrelatedDamage();
            schema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_UNRELATED_DAMAGE, enableUnrelated);
        }
        schema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> mediaIds = new ArrayList<>();
            for (int i = 0; i < toAdd.size(); i++) {
                ChildModel model = toAdd.get(i);
                mediaIds.add(model.getJobMediaID());

                if (!model.isUnrelatedDamage() && model.isCause()) {
                    dismissDialog();
                    HelperMethods.showToast("Cannot be set to Unrelated Damage if already set to Cause of Loss", mContext);
                    return;
                }
            }
            CauseCoverRequestModel requestModel = new CauseCoverRequestModel();
            requestModel.setJobMediaIDs(mediaIds);
            // As for Cause, the server gets one value: the inverse of the first photo's current
            // flag.
            requestModel.setUnrelatedDamage(!toAdd.get(0).isUnrelatedDamage());
            apiInterface.setCoverCause(getHeaderValue(0), requestModel).enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    CauseCoverNotesResponseModel responseModel = response.body();
                    if (responseModel != null) {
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
     * Toggles the evidence flag, offered in the menu as subrogation; no exclusion or limit
     * applies, leaving only the write, request and reload steps of setCause.
     */
    private void setSubrogationEvidence(List<ChildModel> toAdd) {
        MediaSchema schema = new MediaSchema(mContext);
        for (int i = 0; i < toAdd.size(); i++) {
            ChildModel model = toAdd.get(i);
            boolean isEvidence = !model.isEvidence();
            schema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_EVIDENCE, isEvidence);
        }
        schema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> mediaIds = new ArrayList<>();
            for (int i = 0; i < toAdd.size(); i++) {
                mediaIds.add(toAdd.get(i).getJobMediaID());
            }
            CauseCoverRequestModel requestModel = new CauseCoverRequestModel();
            requestModel.setJobMediaIDs(mediaIds);
            requestModel.setEvidence(!toAdd.get(0).isEvidence());
            apiInterface.setCoverCause(getHeaderValue(0), requestModel).enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    CauseCoverNotesResponseModel responseModel = response.body();
                    if (responseModel != null) {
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
     * Toggles salvage with the same steps as setSubrogationEvidence.
     */
    private void setSalvage(List<ChildModel> toAdd) {
        MediaSchema schema = new MediaSchema(mContext);
        for (int i = 0; i < toAdd.size(); i++) {
            ChildModel model = toAdd.get(i);
            boolean isSalvage = !model.isSalvage();
            schema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_SALVAGE, isSalvage);
        }
        schema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> mediaIds = new ArrayList<>();
            for (int i = 0; i < toAdd.size(); i++) {
                mediaIds.add(toAdd.get(i).getJobMediaID());
            }
            CauseCoverRequestModel requestModel = new CauseCoverRequestModel();
            requestModel.setJobMediaIDs(mediaIds);
            requestModel.setSalvage(!toAdd.get(0).isSalvage());
            apiInterface.setCoverCause(getHeaderValue(0), requestModel).enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    CauseCoverNotesResponseModel responseModel = response.body();
                    if (responseModel != null) {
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
     * Toggles the estimating flag with the same steps; it has no counter and no top icon here.
     */
    private void setEstimating(List<ChildModel> toAdd) {
        MediaSchema schema = new MediaSchema(mContext);
        for (int i = 0; i < toAdd.size(); i++) {
            ChildModel model = toAdd.get(i);
            boolean isEstimating = !model.isEstimating();
            schema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_ESTIMATING, isEstimating);
        }
        schema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> mediaIds = new ArrayList<>();
            for (int i = 0; i < toAdd.size(); i++) {
                mediaIds.add(toAdd.get(i).getJobMediaID());
            }

            CauseCoverRequestModel requestModel = new CauseCoverRequestModel();
            requestModel.setJobMediaIDs(mediaIds);
            requestModel.setEstimating(!toAdd.get(0).isEstimating());
            apiInterface.setCoverCause(getHeaderValue(0), requestModel).enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    CauseCoverNotesResponseModel responseModel = response.body();
                    if (responseModel != null) {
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
     * In form mode, expands the selection to whole sections: every section holding a selected
     * photo has all its photos marked selected and added to mSelectedItems. Example: one photo
     * picked in a four-photo room gives four selected. The grid is then redrawn from the adapter's
     * own list.
     */
    private void selectSection() {
        List<ParentModel> main = mAdapter.getParentList();
        for (ParentModel pm : main) {
            for (ChildModel model : mSelectedItems) {
                if (pm.getChildList().contains(model)) {
                    for (ChildModel model1 : pm.getChildList()) {
                        model1.setSelected(true);
                    }
                }
            }
            for (ChildModel model1 : pm.getChildList()) {
                // contains keeps a photo from being added twice when several selected photos share
                // a section.
                if (!mSelectedItems.contains(model1) && model1.isSelected()) {
                    mSelectedItems.add(model1);
                }
            }
        }
        fillRecyclerView(main);
    }

    /**
     * In form mode the ribbon is never toggled, so it stays as the layout declares.
     */
    public void setActionRibbonVisibility(boolean isSelected) {
        if (!isForm) {
            ll_progress_ribbon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Online, the server delete runs first and local rows are removed only after it reports
     * success; an HTTP error shows a toast. Offline, rows are removed locally with the last
     * argument set to true.
     */
    public void callDeleteMedia(List<Integer> deleteMedia, List<String> deleteMediaLink) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            MediaDeleteRequestModel requestModel = new MediaDeleteRequestModel();
            requestModel.setJobMediaID(deleteMedia);
            // The request carries IDs only; the links are used for the local removal.
            apiInterface.mediaDelete(getHeaderValue(0), requestModel).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                MediaSchema mediaSchema = new MediaSchema(mContext);
                                mediaSchema.deleteMedia(deleteMedia, deleteMediaLink, false);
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

        } else {
            dismissDialog();
            MediaSchema schema = new MediaSchema(mContext);
            schema.deleteMedia(deleteMedia, deleteMediaLink, true);
            callFetchMedia();
        }
    }

    /**
     * Moves the selected photos to a room, a level or the job, given by locationID and a
     * ContainerType id in locationType. Online, only IDs above zero are sent and local rows move
     * after the server confirms; offline, every selected ID moves locally with the last argument
     * true. Both paths then reload.
     */
    public void callReassignMedia(int locationID, int locationType) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            MediaReassignRequestModel requestModel = new MediaReassignRequestModel();
            requestModel.setEntityID(locationID);
            requestModel.setEntityType(locationType);
            List<Integer> moveMedia = new ArrayList<>();
            for (ChildModel model : mSelectedItems) {
                // Items without a positive ID are left out of the server request.
                if (model.getJobMediaID() > 0) {
                    moveMedia.add(model.getJobMediaID());
                }
            }
            requestModel.setMediaID(moveMedia);
            apiInterface.reassignMedia(getHeaderValue(0), requestModel).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                Log.e("Move Media", "Move Media 1" + moveMedia + "-" + locationID + "-" + locationType);
                                MediaSchema mediaSchema = new MediaSchema(mContext);
                                mediaSchema.reassignMedia(moveMedia, locationID, locationType, false);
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

        } else {
            Log.e("Move Media", "Move Media O 1" + locationID + "-" + locationType);
            dismissDialog();
            List<Integer> moveMedia = new ArrayList<>();
            for (ChildModel model : mSelectedItems) {
                moveMedia.add(model.getJobMediaID());
            }
            Log.e("Move Media", "Move Media O 2" + moveMedia + "-" + locationID + "-" + locationType);
            MediaSchema mediaSchema = new MediaSchema(mContext);
            mediaSchema.reassignMedia(moveMedia, locationID, locationType, true);
            callFetchMedia();
        }
    }

    /**
     * Loads levels with their rooms for the move dialog, from the server when online and from
     * LevelSchema otherwise.
     */
    public void callFetchRooms() {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            RoomRequestModel requestModel = new RoomRequestModel();
            requestModel.setJobID(mJobID);

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            apiInterface.fetchRooms(getHeaderValue(0), requestModel).enqueue(new Callback<RoomResponseModel>() {
                @Override
                public void onResponse(Call<RoomResponseModel> call, Response<RoomResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        RoomResponseModel responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                ArrayList<RoomLevel> arrayList = new ArrayList<>();
                                // Placeholder ID -1 heads the list, so the level spinner starts on
                                // no level, which the level listener reads as none.
                                arrayList.add(new RoomLevel(-1, "Select Level", null));
                                arrayList.addAll(responseModel.getData());
                                showMediaLocationChooser(arrayList);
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
            ArrayList<RoomLevel> arrayList = new ArrayList<>();
            arrayList.add(new RoomLevel(-1, "Select Level", null));
            arrayList.addAll(levelSchema.fetchLevels(mJobID));
            if (!arrayList.isEmpty()) {
                showMediaLocationChooser(arrayList);
            }
        }
    }

    /**
     * Builds the move dialog: a level spinner, a room spinner refilled from the chosen level, and
     * a job type list from jobsData's sub-jobs; the description fields are hidden and labels
     * changed. Move picks the most specific choice made.
     */
    private void showMediaLocationChooser(ArrayList<RoomLevel> arrayList) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.dialog_media_level_room, null);
        builder.setView(view);

        ImageView iv_close = view.findViewById(R.id.iv_close);
        CustomTextView tv_create_room = view.findViewById(R.id.tv_create_room);

        Spinner spinner_level = view.findViewById(R.id.spinner_level);
        Spinner spinner_rooms = view.findViewById(R.id.spinner_rooms);
        MultiSelectionSpinner spinnerJobType = view.findViewById(R.id.spinner_job_type);
        // Cleared first because the same field list is reused across openings of the dialog.
        this.jobType.clear();

        if (jobsData != null && jobsData.getSubJobs() != null && !jobsData.getSubJobs().isEmpty()) {
            for (SubJob item : jobsData.getSubJobs()) {
                int jobType = item.getJobTypeID();
                this.jobType.add(HelperMethods.getJobType(mContext, jobType));
            }
        }

        // Spinner setup errors are printed and the dialog still opens.
        try {
            spinnerJobType.setItems(this.jobType);
            spinnerJobType.setSelection(0);
            spinnerJobType.setDiselection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.findViewById(R.id.et_media_description).setVisibility(View.GONE);
        view.findViewById(R.id.tv_description).setVisibility(View.GONE);
        CustomButton btn_upload_creation = view.findViewById(R.id.btn_upload);
        tv_create_room.setText("Reassign Media");
        btn_upload_creation.setText("Move");
        android.app.AlertDialog dialog = builder.create();
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ArrayAdapter<RoomLevel> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, arrayList);
        arrayAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinner_level.setAdapter(arrayAdapter);

        // The room list starts with its placeholder only; the level listener adds rooms once a
        // real level is chosen.
        List<Rooms> roomList = new ArrayList<>();
        roomList.add(new Rooms(-1, "Select Room"));
        ArrayAdapter<Rooms> arrayAdapterRooms = new ArrayAdapter<>(mContext, R.layout.row_spinner, roomList);
        arrayAdapterRooms.setDropDownViewResource(R.layout.row_spinner);
        spinner_rooms.setAdapter(arrayAdapterRooms);

        spinner_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RoomLevel roomLevel = (RoomLevel) parent.getSelectedItem();
                // Choosing a level resets the room to none and rebuilds the room list as the
                // placeholder plus that level's rooms; the placeholder level (-1) leaves only the
                // room placeholder.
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
                arrayAdapterRooms.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        spinner_rooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Rooms room = (Rooms) parent.getSelectedItem();
                // Choosing the placeholder room sets mRoomID to -1, which Move reads as no room.
                mRoomID = room.getRoomID() > -1 ? room.getRoomID() : -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Priority is room, then level, then the job. Example: level 12 chosen with the room
        // placeholder left gives mRoomID -1, so LEVEL type with ID 12; nothing chosen gives JOB
        // with mJobID.
        btn_upload_creation.setOnClickListener(v -> {
            int levelMediaType;
            if (mRoomID > -1) {
                levelMediaType = Constants.ContainerType.ROOMS.id();
            } else if (mLevelID > -1) {
                levelMediaType = Constants.ContainerType.LEVEL.id();
            } else {
                levelMediaType = Constants.ContainerType.JOB.id();
            }
            callReassignMedia(mRoomID > -1 ? mRoomID : (mLevelID > -1 ? mLevelID : mJobID), levelMediaType);
            dialog.dismiss();
        });

        iv_close.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Unmarks every photo in mainList, hides the ribbon, optionally clears the adapter's own
     * selection, and notifies each section so the marks redraw.
     */
    private void clearSelection(boolean needToClearAdapter) {
        for (ParentModel parentModel : mainList) {
            for (ChildModel childModel : parentModel.getChildList()) {
                childModel.setSelected(false);
            }
        }
        setActionRibbonVisibility(false);
        if (needToClearAdapter)
            mAdapter.clearSelectedItems();

        for (int i = 0; i < mainList.size(); i++) {
            mAdapter.notifyParentChanged(i);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads only when the camera screen returned OK with the reload extra set true; other
        // request codes and cancelled captures are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQ_CAPTURE_MEDIA && data != null) {
            boolean reloadMedia = data.getBooleanExtra("key_reload_media_list", false);
            if (reloadMedia) {
                callFetchMedia();
            }
        }

    }

    @Override
    public void onRefresh() {
        callFetchMedia();
    }

    /**
     * Swaps between the grid and the empty-state text.
     */
    private void setVisibility(boolean show) {
        if (show) {
            tv_no_data_found.setVisibility(View.GONE);
            rv_media.setVisibility(View.VISIBLE);
        } else {
            tv_no_data_found.setVisibility(View.VISIBLE);
            rv_media.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the selection into the form before setting the activity's static step flag.
     */
    public void nextClicked() {
        validateForm();
        InspectionReportActivity2.flagCompletedStep4 = 1;
    }

    /**
     * Collects the local database ID of each selected photo, an empty array when none is selected,
     * stores it as the value of form field 40 and passes that field to the activity. The casts
     * require this fragment to be hosted by InspectionReportActivity2.
     */
    public void validateForm() {
        final int[] idArray = new int[mSelectedItems != null ? mSelectedItems.size() : 0];
        for (FormFieldRequestResponseModel fieldRequestResponseModel : ((InspectionReportActivity2) getActivity()).fieldListResponses) {

            if (fieldRequestResponseModel.getFormFieldID() == 40) {
                for (int i = 0; i < idArray.length; i++) {
                    idArray[i] = mSelectedItems.get(i).getdBId();
                }
            }

            if (fieldRequestResponseModel.getFormFieldID() == 40) {
                fieldRequestResponseModel.setFieldValue(idArray);
                ((InspectionReportActivity2) getActivity()).addUpdateFormField(fieldRequestResponseModel);
            }
        }

        // The step 3 flag is set after the field loop has run.
        InspectionReportActivity2.flagCompletedStep3 = 2;
        Log.e(TAG, "Form data saved");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes pending callbacks on the handler, if one was assigned, so none run after the
        // fragment stops.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

}
