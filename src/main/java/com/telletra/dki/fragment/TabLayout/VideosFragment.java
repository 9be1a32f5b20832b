/*
 * Shows a job's video media as sections for the job, each level and each room, in a three-column
 * grid where each section header spans a full row. Each fetch first renders what the local
 * database holds, then five seconds later asks the server for the job's videos, stores them
 * locally and renders again. Every local render then requests the job's full media ID list to
 * refresh the "N of M media files" count. Selections reported by the adapter are kept in
 * mSelectedItems and drive the action ribbon: move reassigns media to a level or room, remove
 * deletes the user's own items, and the more menu can upload to a third party. A floating button
 * opens the CameraX screen while the job is under its media limit.
 */
package com.telletra.dki.fragment.TabLayout;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.MediaDetailActivity;
import com.telletra.dki.adapter.MediaXASymbAdapter;
import com.telletra.dki.adapter.media_adapter.video.VideoMediaAdapter;
import com.telletra.dki.cameranative.CameraXActivity;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MultiSelectionSpinner;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.UserPermission;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.model.media.CommonLevelMedium;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.media.CommonMediaResponseModel;
import com.telletra.dki.model.media.CommonRoomMedium;
import com.telletra.dki.model.media.Data;
import com.telletra.dki.model.media.MediaIDResponseModel;
import com.telletra.dki.model.media.MediaUploadThirdPartyRequest;
import com.telletra.dki.model.media.ParentModel;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own button clicks, swipe-to-refresh gestures and popup menu item clicks, so the
 * listeners set in setListener and showMoreMenu all point back at this fragment.
 */
public class VideosFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {

    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView rv_media;
    private CustomTextView tv_no_data_found, tv_msg_top;
    private LinearLayout ll_progress_ribbon;
    private CustomButton btn_select_all, btn_move, btn_remove, btn_more_menu;
    private VideoMediaAdapter mAdapter;
    private FloatingActionButton fab_open_camera;

    /**
     * Set from the adapter's selection callback and reset to null when nothing is selected. The
     * move and remove buttons check for null before acting, while showMoreMenu and
     * callReassignMedia read it directly and so expect a selection to exist.
     */
    private List<ChildModel> mSelectedItems = null;
    /**
     * Shown in the top message and compared with the job's maximum before the camera opens. It
     * comes from the size of the server's media ID list, or from locally synced media when that
     * list can't be had, so it counts every media type and not only videos.
     */
    int mediaCount = 0;
    /**
     * mJobID is read from the bundle. mLevelID and mRoomID hold the choice made in the reassign
     * dialog, where -1 means nothing chosen and makes the move fall back to the level or the job.
     */
    private int mJobID = 0, mLevelID = -1, mRoomID = 0;
    /**
     * Tile size handed to the adapter, computed from the refresh layout's measured size in
     * fillRecyclerView.
     */
    private float height = 0, width = 0;
    /**
     * Compared in listSortEx to keep a section with this level name above the exterior section,
     * and forwarded to the camera screen.
     */
    private String friendlyId = "";
    /**
     * Stays null when the bundle holds no job data; the upload menu item and the upload dialog
     * labels depend on it.
     */
    private JobsData jobsData;
    private List<String> jobType = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_view_pager_layout, container, false);
    }


    @Override
    public void initComponents(View view) {

        // A missing key keeps the default, so the job ID stays 0 and the friendly ID stays empty.
        // mBundle must already be set when this runs, since containsKey is called on it directly.
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;
        friendlyId = mBundle.containsKey("key_friendly_id") ? mBundle.getString("key_friendly_id") : friendlyId;
        // getParcelable returns null when the key is absent, and most later uses of jobsData check
        // for that.
        jobsData = mBundle.getParcelable("key_job_data");

        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        // The same primary colour is given three times, so the refresh spinner shows one colour
        // instead of cycling.
        swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary));

        rv_media = view.findViewById(R.id.rv_media);

        ll_progress_ribbon = view.findViewById(R.id.ll_progress_ribbon);
        btn_select_all = view.findViewById(R.id.btn_select_all);
        btn_move = view.findViewById(R.id.btn_move);
        btn_remove = view.findViewById(R.id.btn_remove);
        btn_more_menu = view.findViewById(R.id.btn_more_menu);
        tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
        fab_open_camera = view.findViewById(R.id.fab_open_camera);
        tv_msg_top = view.findViewById(R.id.tv_msg_top);

    }

    @Override
    public void setListener() {
        swipe_refresh.setOnRefreshListener(this);
        btn_select_all.setOnClickListener(this);
        btn_move.setOnClickListener(this);
        btn_remove.setOnClickListener(this);
        btn_more_menu.setOnClickListener(this);
        fab_open_camera.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {

        tv_msg_top.setVisibility(View.GONE);

        // Three columns per row; the span lookup below decides how many of them each item takes.
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);

        // A header takes all three columns, so each section starts on a new row, and every other
        // item takes one. For example, a section with four videos fills a header row, a full row
        // of three and a row holding one. The lookup is only consulted while items are laid out,
        // which needs an adapter, so mAdapter is assigned by then.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //Parent rows (view type 1) span the whole row
                if (mAdapter.getItemViewType(position) != 1) {
                    return 1;
                }
                return 3;
            }
        });

        rv_media.setLayoutManager(layoutManager);

        // Starts the first load as soon as the grid is set up.
        callFetchMedia();
    }

    /**
     * Fallback count built from media already synced for this job. For example, 12 synced items
     * with a maximum of 50 show "12 of 50 media files", and with a maximum of 0 or below they show
     * "12 media files".
     */
    private void loadLocalMediaCount() {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        List<?> photoMedia = mediaSchema.fetchMediaAlreadySynced(mJobID);

        Log.e(TAG, "Media Count: " + photoMedia.size());
        mediaCount = photoMedia.size();

        // A maximum of zero or below drops the "of" part of the message; the camera button also
        // treats -1 as having no limit.
        int maxMediaCount = HelperMethods.getMaxMediaCount(mJobID, mContext);

        tv_msg_top.setText(maxMediaCount > 0 ? mediaCount + " of " + maxMediaCount + " media files" : mediaCount + " media files");
        tv_msg_top.setVisibility(View.VISIBLE);
    }

    /**
     * Every failing path falls back to loadLocalMediaCount: being offline, an HTTP error, a null
     * body, a false success flag, null data or a network failure. Only a successful list from the
     * server sets the count directly.
     */
    private void callFetchCurrentMediaIDs() {
        swipe_refresh.setRefreshing(false);
        setActionRibbonVisibility(false);

        // The spinner is reset first and turned on only when a request is actually sent, so the
        // offline path leaves it off.
        if (HelperMethods.checkNetwork(mContext)) {
            swipe_refresh.setRefreshing(true);

            // Every flag is set, so the server returns IDs for all media types at job, level and
            // room scope, not just videos.
            MediaRequestModel mediaRequestModel = new MediaRequestModel();
            mediaRequestModel.setJobID(mJobID);
            mediaRequestModel.setJobMedia(true);
            mediaRequestModel.setLevelMedia(true);
            mediaRequestModel.setRoomMedia(true);
            mediaRequestModel.setImages(true);
            mediaRequestModel.setVideos(true);
            mediaRequestModel.setDocuments(true);
            mediaRequestModel.setAudio(true);

            HelperMethods.getAppClassInstance(mContext)
                    .getApiInterface()
                    .fetchCurrentMediaIDs(getHeaderValue(0), mediaRequestModel)
                    .enqueue(new Callback<MediaIDResponseModel>() {
                        @Override
                        public void onResponse(Call<MediaIDResponseModel> call, Response<MediaIDResponseModel> response) {
                            swipe_refresh.setRefreshing(false);

                            if (response.isSuccessful()) {
                                MediaIDResponseModel mediaIDResponseModel = response.body();
                                if (mediaIDResponseModel != null) {
                                    // The error code of every parsed body goes to logoutFromApp
                                    // before the success flag is checked.
                                    logoutFromApp(mediaIDResponseModel.getErrorCode());

                                    if (mediaIDResponseModel.isSuccess()) {
                                        List<?> mediaIDsOnServer = mediaIDResponseModel.getData();

                                        MediaSchema mediaSchema = new MediaSchema(mContext);
                                        mediaSchema.fetchUploadMediaBySynced(mJobID);

                                        if (mediaIDsOnServer != null) {
                                            //Media count
                                            Log.e(TAG, "Media Count: " + mediaIDsOnServer.size());
                                            int maxMediaCount = HelperMethods.getMaxMediaCount(mJobID, mContext);

                                            // The count is the length of the ID list. For example,
                                            // 7 IDs with a maximum of 10 show "7 of 10 media
                                            // files".
                                            mediaCount = mediaIDsOnServer.size();
                                            tv_msg_top.setText(maxMediaCount > 0 ? mediaCount + " of " + maxMediaCount + " media files" : mediaCount + " media files");
                                            tv_msg_top.setVisibility(View.VISIBLE);

                                        } else {
                                            //Load local count
                                            loadLocalMediaCount();
                                        }
                                    } else {
                                        //Load local count
                                        loadLocalMediaCount();
                                    }
                                } else {
                                    //Load local count
                                    loadLocalMediaCount();
                                }
                            } else {
                                //Load local count
                                loadLocalMediaCount();
                            }
                        }

                        @Override
                        public void onFailure(Call<MediaIDResponseModel> call, Throwable t) {
                            swipe_refresh.setRefreshing(false);
                            t.printStackTrace();

                            //Load local count
                            loadLocalMediaCount();
                        }
                    });
        } else {
            //Load local count
            loadLocalMediaCount();
        }
    }

    /**
     * Loads in two phases: loadLocalMedia renders the database right away, then a runnable posted
     * for 5000 ms fetches videos from the server, stores them and renders the database again.
     * Swipe refresh, a camera result, delete and reassign all come through here. Each call
     * schedules its own delayed request, and the ribbon is hidden at once.
     */
    public void callFetchMedia() {
        swipe_refresh.setRefreshing(false);
        setActionRibbonVisibility(false);

        //Load data from local DB initially
        loadLocalMedia();

        // A Handler built with no Looper uses the calling thread's looper. Calls come from the UI
        // thread, so the delayed block also runs there, which it needs in order to touch the
        // views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);

                if (HelperMethods.checkNetwork(mContext)) {
                    swipe_refresh.setRefreshing(true);

                    // Job, level and room scopes are all requested, but only the video flag is on
                    // among the media types.
                    MediaRequestModel mediaRequestModel = new MediaRequestModel();
                    mediaRequestModel.setJobID(mJobID);
                    mediaRequestModel.setJobMedia(true);
                    mediaRequestModel.setLevelMedia(true);
                    mediaRequestModel.setRoomMedia(true);
                    //Fetch videos only
                    mediaRequestModel.setImages(false);
                    mediaRequestModel.setVideos(true);
                    mediaRequestModel.setDocuments(false);
                    mediaRequestModel.setAudio(false);

                    HelperMethods.getAppClassInstance(mContext)
                            .getApiInterface()
                            .fetchMedia(getHeaderValue(0), mediaRequestModel)
                            .enqueue(new Callback<CommonMediaResponseModel>() {
                                @Override
                                public void onResponse(Call<CommonMediaResponseModel> call, Response<CommonMediaResponseModel> response) {
                                    swipe_refresh.setRefreshing(false);

                                    // An HTTP error response only stops the spinner; the list from
                                    // the first local render stays on screen.
                                    if (response.isSuccessful()) {
                                        CommonMediaResponseModel mediaResponseModel = response.body();
                                        if (mediaResponseModel != null) {
                                            logoutFromApp(mediaResponseModel.getErrorCode());

                                            if (mediaResponseModel.isSuccess()) {
                                                // When the server reports all three lists empty, the
                                                // empty state is shown and the local database is
                                                // left untouched.
                                                if (mediaResponseModel.getData() != null && mediaResponseModel.getData().getJobMedia().isEmpty() && mediaResponseModel.getData().getLevelMedia().isEmpty() && mediaResponseModel.getData().getRoomMedia().isEmpty()) {
                                                    setVisibility(false);
                                                } else {
                                                    setActionRibbonVisibility(false);
                                                    Data data = mediaResponseModel.getData();
                                                    if (data != null) {
                                                        MediaSchema mediaSchema = new MediaSchema(mContext);
                                                        // addMedias also gets the request model, which tells
                                                        // it which scopes and types were asked for.
                                                        mediaSchema.addMedias(data, mJobID, mediaRequestModel);
                                                    }

                                                    jobDetailsSchema.fetchAllMedia(mJobID, false);

                                                    //Load data from local DB
                                                    loadLocalMedia();
                                                }
                                            } else {
                                                // The server's own message is shown, followed by the
                                                // empty state.
                                                HelperMethods.showToast(mediaResponseModel.getMessage(), mContext);
                                                setVisibility(false);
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
                    // Offline, the delayed step just renders the local database again.
                    swipe_refresh.setRefreshing(false);
                    setActionRibbonVisibility(false);
                    //Load data from local DB
                    loadLocalMedia();
                }
            }
        }, 5000);
    }

    /**
     * Reads all of the job's media on a background thread, then switches to the UI thread to show
     * either the empty state or the sections. Either way it then calls callFetchCurrentMediaIDs,
     * so the count is refreshed after every local render. An exception while building sections is
     * printed, and the previous list stays.
     */
    private void loadLocalMedia() {
        new Thread() {
            @Override
            public void run() {
                JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
                Data data = jobDetailsSchema.fetchAllMedia(mJobID, false);
                mActivity.runOnUiThread(() -> {
                    // isEmpty is called on each list directly, so fetchAllMedia must return a Data
                    // object whose three lists are non-null.
                    if (data.getJobMedia().isEmpty() && data.getLevelMedia().isEmpty() && data.getRoomMedia().isEmpty()) {
                        setVisibility(false);
                    } else {
                        try {
                            bifurcateMedia(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //Fetch current media IDs
                    callFetchCurrentMediaIDs();
                });
            }
        }.start();
    }

    /**
     * Splits the data into ParentModel sections: at most one for job media, one per level and one
     * per room. Only items whose media type equals the VIDEO id become children, and a section
     * with no videos is dropped. For example, job media of two photos and one video plus a level
     * holding only photos give a single job section with one child.
     */
    private void bifurcateMedia(Data data) {
        setVisibility(true);

        List<ParentModel> mParentList = new ArrayList<>();

        if (data != null) {
            //Job Media
            if (data.getJobMedia() != null && data.getJobMedia().size() > 0) {
                // The job section's name starts empty and is overwritten by each video's job
                // friendly name, so the last video's value is kept.
                ParentModel parentModel = new ParentModel("", new ArrayList<>(), false);
                for (CommonMediaItemModel mediaItemModel : data.getJobMedia()) {
                    if (mediaItemModel.getMediaType() == Constants.MediaType.VIDEO.id()) {
                        ChildModel childModel = HelperMethods.getChildModel(mediaItemModel);

                        //Parent
                        parentModel.setmName(mediaItemModel.getJobFriendlyName());
                        parentModel.getChildList().add(childModel);
                    }
                }

                if (parentModel.getChildList() != null && parentModel.getChildList().size() > 0) {
                    mParentList.add(parentModel);
                }
            }

            //Level Media
            if (data.getLevelMedia() != null && data.getLevelMedia().size() > 0) {
                for (CommonLevelMedium commonLevelMedium : data.getLevelMedia()) {
                    // Level sections carry the level ID and name; listSortEx orders sections by
                    // that name.
                    ParentModel parentModel = new ParentModel(commonLevelMedium.getLevelName(), new ArrayList<>(), false);
                    parentModel.setLevelID(commonLevelMedium.getLevelID());
                    parentModel.setLevelName(commonLevelMedium.getLevelName());

                    for (CommonMediaItemModel mediaItemModel : commonLevelMedium.getLevelMedia()) {
                        if (mediaItemModel.getMediaType() == Constants.MediaType.VIDEO.id()) {
                            ChildModel childModel = HelperMethods.getChildModel(mediaItemModel);
                            parentModel.getChildList().add(childModel);
                        }
                    }

                    if (parentModel.getChildList() != null && parentModel.getChildList().size() > 0) {
                        mParentList.add(parentModel);
                    }
                }
            }

            //Room Media
            if (data.getRoomMedia() != null && data.getRoomMedia().size() > 0) {
                for (CommonRoomMedium commonRoomMedium : data.getRoomMedia()) {
                    // Room sections also carry their parent level's ID and name, so sorting by
                    // level name places rooms next to their level.
                    ParentModel parentModel = new ParentModel(commonRoomMedium.getRoomName(), new ArrayList<>(), false);
                    parentModel.setRoomID(commonRoomMedium.getRoomID());
                    parentModel.setRoomName(commonRoomMedium.getRoomName());
                    parentModel.setLevelID(commonRoomMedium.getLevelID());
                    parentModel.setLevelName(commonRoomMedium.getLevelName());

                    for (CommonMediaItemModel mediaItemModel : commonRoomMedium.getRoomMedia()) {
                        if (mediaItemModel.getMediaType() == Constants.MediaType.VIDEO.id()) {
                            ChildModel childModel = HelperMethods.getChildModel(mediaItemModel);
                            parentModel.getChildList().add(childModel);
                        }
                    }

                    if (parentModel.getChildList() != null && parentModel.getChildList().size() > 0) {
                        mParentList.add(parentModel);
                    }
                }
            }

            //Sort the list
            listSortEx(mParentList, false);

            // An empty section list is passed on as well, and fillRecyclerView then shows the
            // empty state.
            fillRecyclerView(mParentList);
        }
    }

    /**
     * Sorts sections by level name, descending only when dsc is true, then moves the first section
     * named as the exterior level to the top. It goes to second place if the top section's level
     * name equals friendlyId. For example, Basement, Exterior, Main becomes Exterior, Basement,
     * Main. If the first section were named with the friendly ID, the order would become that
     * section, Exterior, then the rest.
     */
    public void listSortEx(List<ParentModel> based_list, final Boolean dsc) {
        // compareTo is case-sensitive, so uppercase names sort before lowercase ones. Every
        // section needs a non-null level name, and dsc is unboxed, so it must not be null.
        Collections.sort(based_list, (o1, o2) -> {
            if (dsc) {//DESCENDING ORDER
                return o2.getLevelName().compareTo(o1.getLevelName());
            } else {//ASCENDING ORDER
                return o1.getLevelName().compareTo(o2.getLevelName());
            }
        });

        // Place the exterior on top
        if (based_list.size() > 1) {
            // The for-each loop gives no index, so count tracks the position of the current
            // section for remove.
            int count = 0;
            for (final ParentModel building : based_list) {
                if (building.getLevelName().equals(mContext.getString(R.string.level_exterior_name))) {
                    // The list is changed during iteration, which holds only because the loop
                    // breaks right after. Index 0 is checked after the removal, so if the exterior
                    // section was first, the check sees the section that followed it.
                    based_list.remove(count);
                    if (based_list.get(0).getLevelName().equals(friendlyId)) {
                        based_list.add(1, building);
                    } else {
                        based_list.add(0, building);
                    }
                    break;
                }
                count++;
            }
        }
    }

    //Fill data on recycler view
    private void fillRecyclerView(List<ParentModel> mParentList) {
        //Setup list
        if (mParentList.size() > 0) {
            // The grid is shown before the adapter is built, so the posted block below runs on a
            // laid-out view.
            setVisibility(true);

            //Build the adapter once the layout has been measured
            swipe_refresh.post(() -> {
                // Height is integer division, widened to float, and width divides by 2.5 as a
                // double. For a 1000 by 720 layout, that gives a height of 166.0 and a width of
                // 288.0.
                height = swipe_refresh.getMeasuredHeight() / 6;
                width = (float) (swipe_refresh.getMeasuredWidth() / 2.5);

                // A non-empty selection is stored and shows the ribbon. An empty one clears it
                // and, unless it came from the popup, opens MediaDetailActivity for the tapped
                // child with request code REQ_MEDIA_EDIT, so a plain tap with nothing selected
                // opens the detail screen.
                mAdapter = new VideoMediaAdapter(mActivity, mParentList, width, height, (mSelectedItems, mSelectedChild, fromPopUp) -> {
                    if (mSelectedItems.size() > 0) {
                        // VideosFragment.this is needed because the lambda parameter has the same
                        // name as the field.
                        VideosFragment.this.mSelectedItems = mSelectedItems;
                        setActionRibbonVisibility(true);
                    } else {
                        VideosFragment.this.mSelectedItems = null;
                        setActionRibbonVisibility(false);

                        if (!fromPopUp) {
                            // mBundle is replaced rather than reused, so after a tap it no longer
                            // holds the keys that initComponents read.
                            mBundle = new Bundle();
                            mBundle.putParcelable("key_job_photo_media", mSelectedChild);
                            mBundle.putInt("key_main_job_id", mJobID);
                            startDesireIntent(MediaDetailActivity.class, mContext, true, Constants.REQ_MEDIA_EDIT, mBundle);
                        }
                    }
                });

                rv_media.setAdapter(null);
                rv_media.setAdapter(mAdapter);

            });
        } else {
            setVisibility(false);
        }
    }

    /**
     * Shown while a selection exists and hidden by every fetch and by clearSelection.
     */
    public void setActionRibbonVisibility(boolean visible) {
        ll_progress_ribbon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_all:
                // The select-all button runs clearSelection, which deselects every item and hides
                // the ribbon. It needs mAdapter to exist.
                clearSelection(true);
                break;
            case R.id.btn_move:
                if (mSelectedItems != null) {
                    // Rooms are fetched first; the chooser they open performs the actual move.
                    callFetchRooms();
                }
                break;
            case R.id.btn_remove:
                if (mSelectedItems != null) {
                    // Deletion goes ahead only if every selected item was uploaded by the
                    // logged-in user, with user names compared case-insensitively. For example,
                    // three selected items with one from another user delete nothing and show a
                    // message.
                    boolean isAnotherMediaExists = false;
                    List<Integer> deleteMediaIDs = new ArrayList<>();
                    List<String> deleteLinks = new ArrayList<>();
                    //Check if any media exists from another user in the selected items. If so, don't allow to delete local and server
                    for (ChildModel mediaItemModel : mSelectedItems) {
                        if (!mediaItemModel.getUploadedBy().equalsIgnoreCase(getLoggedInUser().getData().getUserData().getUserName())) {
                            isAnotherMediaExists = true;
                        } else {
                            deleteMediaIDs.add(mediaItemModel.getJobMediaID());
                            deleteLinks.add(mediaItemModel.getMediaBytesLink());
                        }
                    }

                    if (!isAnotherMediaExists) {
                        // A network is required here, so deleting from this button never reaches
                        // the offline branch of callDeleteMedia.
                        if (HelperMethods.checkNetwork(mContext)) {
                            callDeleteMedia(deleteMediaIDs, deleteLinks);
                        } else {
                            HelperMethods.showToast(mContext.getString(R.string.no_internet_connection), mContext);
                        }
                    } else {
                        HelperMethods.showToast(mContext.getString(R.string.delete_media_msg), mContext);
                    }
                }
                break;
            case R.id.btn_more_menu:
                showMoreMenu(v);
                break;
            case R.id.fab_open_camera:
                // -1 means no limit. For example, with mediaCount 10 and a maximum of 10 a toast
                // is shown, while a maximum of -1 opens the camera whatever the count.
                int maxMediaCount = HelperMethods.getMaxMediaCount(mJobID, mContext);

                if (mediaCount < maxMediaCount || maxMediaCount == -1) {
                    loadCamera(true);
                } else {
                    HelperMethods.showToast(mContext.getString(R.string.media_count_files_exceeded_msg, maxMediaCount), mContext);
                }
        }
    }

    /**
     * Inflates the extra menu and reveals the third-party upload item after a permission lookup
     * run off the UI thread. It removes the info and cover-photo items when several items are
     * selected, and tries to force menu icons through reflection before showing the popup.
     */
    private void showMoreMenu(View v) {
        androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(mContext, v);
        //Inflating the Popup using xml file
        popup.getMenuInflater()
                .inflate(R.menu.media_bottom_extra_menu_items, popup.getMenu());

        popup.setOnMenuItemClickListener(this);

        // The lookup result is applied on the UI thread, possibly after popup.show() has run. The
        // upload item appears only for an unlocked permission on a job flagged XA or Symb.
        new Thread() {
            @Override
            public void run() {
                UserPermission mPhotoThirdPartyPermissions = HelperMethods.getUserPermission(Constants.PermissionModule.PHOTO_UPLOAD_THIRD_PARTY,
                        Constants.PermissionAction.UPLOAD,
                        getLoggedInUser().getData().getUserID(), mContext);

                mActivity.runOnUiThread(() -> {
                    if (mPhotoThirdPartyPermissions != null) {
                        //Check if the permission is locked
                        if (!mPhotoThirdPartyPermissions.isLocked()) {
                            //Show if job type is XA or Symbio only
                            if (jobsData != null && (jobsData.isXA() || jobsData.isSymb())) {
                                popup.getMenu().findItem(R.id.menu_media_upload_xa_symb).setVisible(true);
                            }
                        }
                    }
                });
            }
        }.start();

        // Reads mSelectedItems without a null check, so a selection must exist when the menu is
        // opened.
        if (mSelectedItems.size() > 1) {
            popup.getMenu().removeItem(R.id.menu_media_info);
            popup.getMenu().removeItem(R.id.menu_media_cover_photo);
        }

        // The estimating item is made visible on every opening, whatever the selection size.
        popup.getMenu().findItem(R.id.menu_media_estimating).setVisible(true);

        //Force the menu icons to show, then show the popup menu
        try {
            // Reads the private mPopup field of the appcompat PopupMenu and calls
            // setForceShowIcon(true) on it. If the field or method can't be found, the catch shows
            // the menu without icons.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popup);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class).invoke(menuPopupHelper, true);
        } catch (Exception e) {
            // Returns so the popup isn't shown a second time by the line after the try block.
            popup.show();
            return;
        }
        popup.show();
    }

    /**
     * Only the upload item is handled and consumed by returning true; any other item returns
     * false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_media_upload_xa_symb:
                showUploadXASymbDialog(mSelectedItems);
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * Opens a full-screen dialog that lists the selected media with editable descriptions and
     * removable rows, plus a multi-select of sub-jobs and an upload button labelled for XA or
     * Symb. It is given mSelectedItems itself, so removals and description edits change the
     * fragment's selection too.
     */
    private void showUploadXASymbDialog(List<ChildModel> selectedMediaList) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_media_upload_xa_symb, null);
        dialogBuilder.setView(dialogView);

        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        CustomButton btn_upload = dialogView.findViewById(R.id.btn_upload);
        MultiSelectionSpinner spinner_job_type = dialogView.findViewById(R.id.spinner_job_type);
        RecyclerView rv_media_xa_symb = dialogView.findViewById(R.id.rv_media_xa_symb);
        TextView tv_photo_count = dialogView.findViewById(R.id.tv_photo_count);
        // The count text uses the list's current size and is rewritten after each removal.
        tv_photo_count.setText("Upload " + selectedMediaList.size() + " Photo(s)?");

        if (jobsData != null) {
            // XA is checked first, so a job flagged both ways gets the XA label.
            if (jobsData.isXA()) {
                btn_upload.setText(getResources().getString(R.string.upload_xa));
            } else if (jobsData.isSymb()) {
                btn_upload.setText(getResources().getString(R.string.upload_symb_corelogic));
            }
        }

        List<String> jobTypeList = new ArrayList<>();

        if (jobsData != null) {
            if (jobsData.getSubJobs() != null && !jobsData.getSubJobs().isEmpty()) {
                // One entry is added per sub-job in list order, so spinner index i stands for
                // getSubJobs().get(i); the validation and getSubJobId both rely on this. A
                // transaction ID of 123 gives the job type label followed by " (123)".
                for (SubJob subJob : jobsData.getSubJobs()) {
                    int jobTypeId = subJob.getJobTypeID();
                    String transactionId = "";

                    if (subJob.getTransactionID() != null && !subJob.getTransactionID().isEmpty()) {
                        transactionId = " (" + subJob.getTransactionID() + ")";
                    }

                    jobTypeList.add(HelperMethods.getJobType(mContext, jobTypeId) + transactionId);
                }
            }
        }

        // Any exception while configuring the spinner is printed and the dialog still opens.
        try {
            spinner_job_type.setItems(jobTypeList);
            spinner_job_type.setSelection(0);
            spinner_job_type.setDiselection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv_media_xa_symb.setLayoutManager(linearLayoutManager);

        // This local adapter shadows the mAdapter field, so the grid's adapter is not touched
        // here.
        MediaXASymbAdapter mAdapter = new MediaXASymbAdapter(selectedMediaList, false, mContext, new MediaXASymbAdapter.ItemClickListener() {
            @Override
            public void mediaXASymbItemClick(ChildModel mediaItemModel, int position) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_job_photo_media", selectedMediaList.get(position));
                bundle.putInt("key_main_job_id", mJobID);
                startDesireIntent(MediaDetailActivity.class, mContext, false, Constants.REQ_MEDIA_EDIT, bundle);
            }

            @Override
            public void mediaXASymbRemoveItem(MediaXASymbAdapter mAdapter, ChildModel mediaItemModel, int position) {
                try {
                    // Removes the row by position; a stale position throws, and that is caught and
                    // printed.
                    selectedMediaList.remove(position);
                    mAdapter.notifyDataSetChanged();
                    tv_photo_count.setText("Upload " + selectedMediaList.size() + " Photo(s)?");
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void mediaXASymbDescriptionChange(ChildModel mediaItemModel, int position, String description) {
                // The description is stored on the shared ChildModel, so the upload request built
                // from this list carries it.
                selectedMediaList.get(position).setDescription(description);
            }
        });
        rv_media_xa_symb.setAdapter(mAdapter);

        final AlertDialog alertDialog = dialogBuilder.create();
        // The background is made transparent and the window set to full screen before show().
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        alertDialog.show();
        // Taps outside don't close the dialog; the close icon or a successful upload does.
        alertDialog.setCanceledOnTouchOutside(false);

        // Posted so the flags are cleared after show() has attached the dialog's window.
        rv_media_xa_symb.post(new Runnable() {
            @Override
            public void run() {
                //Let the dialog take focus so the keyboard can show for the description fields
                int flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                alertDialog.getWindow().clearFlags(flags);
            }
        });

        btn_upload.setOnClickListener(view -> {
            //Check if the media list is > 0
            if (selectedMediaList.size() > 0) {
                // XA requires every selected sub-job to have a non-empty transaction ID; the first
                // one missing stops the upload.
                // Symb uploads without this check.
                if (jobsData.isXA()) {
                    //Check if at least one task in XA is selected
                    if (spinner_job_type.getSelectedInt().size() > 0) {
                        // Stays true only if every selected sub-job has a transaction ID. For
                        // example, with indices 0 and 2 selected and sub-job 2 lacking one, a
                        // toast and a spinner error appear and nothing is uploaded.
                        boolean isValid = true;

                        for (int i = 0; i < spinner_job_type.getSelectedInt().size(); i++) {
                            SubJob subJob = jobsData.getSubJobs().get(spinner_job_type.getSelectedInt().get(i));
                            if (subJob.getTransactionID() == null || subJob.getTransactionID().isEmpty()) {
                                isValid = false;
                                //Show the error
                                HelperMethods.showToast(getResources().getString(R.string.err_xa_job_type), mContext);
                                ((TextView) spinner_job_type.getSelectedView()).setError(getResources().getString(R.string.err_xa_job_type));
                                spinner_job_type.requestFocus();
                                break;
                            }
                        }

                        if (isValid) {
                            //Upload
                            callUploadToThirdParty(selectedMediaList, getSubJobId(spinner_job_type), alertDialog);
                        }
                    } else {
                        //Show the error
                        HelperMethods.showToast(getResources().getString(R.string.err_xa_job_type), mContext);
                        ((TextView) spinner_job_type.getSelectedView()).setError(getResources().getString(R.string.err_xa_job_type));
                        spinner_job_type.requestFocus();
                    }
                } else {
                    //Symbio
                    //Upload
                    callUploadToThirdParty(selectedMediaList, getSubJobId(spinner_job_type), alertDialog);
                }
            } else {
                // If every row was removed, a toast is shown and the dialog stays open.
                HelperMethods.showToast(mContext.getString(R.string.err_media_select_at_least_one), mContext);
            }
        });

        // Closing clears the whole grid selection as well as dismissing the dialog.
        iv_close.setOnClickListener(view -> {
            clearSelection(true);
            alertDialog.dismiss();
        });
    }

    /**
     * Maps the spinner's selected indices to sub-job IDs in selection order. For example, index 1
     * with sub-job IDs 40 and 41 gives [41]. It returns null without job data or sub-jobs, and an
     * empty list when nothing is selected.
     */
    private List<Integer> getSubJobId(MultiSelectionSpinner spinner_job_type) {
        if (jobsData != null) {
            if (jobsData.getSubJobs() != null && !jobsData.getSubJobs().isEmpty()) {
                List<Integer> subJobs = new ArrayList<>();

                for (int i = 0; i < spinner_job_type.getSelectedInt().size(); i++) {
                    SubJob subJob = jobsData.getSubJobs().get(spinner_job_type.getSelectedInt().get(i));
                    subJobs.add(subJob.getSubJobID());
                }

                return subJobs;
            }
        }

        return null;
    }

    /**
     * Offline, only a no-internet toast is shown. An empty header map closes the progress dialog
     * without sending anything. On success it closes the upload dialog, marks the media in the
     * database and reloads the local list.
     */
    private void callUploadToThirdParty(List<ChildModel> selectedMediaList, List<Integer> generatedSubJobList, AlertDialog alertDialog) {
        if (HelperMethods.checkNetwork(mContext)) {
            Log.e(TAG, "callUploadToThirdParty");

            showDialog();

            final MediaUploadThirdPartyRequest requestModel = new MediaUploadThirdPartyRequest(generatedSubJobList, selectedMediaList);
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Map<String, String> headerValue = getHeaderValue(0);
            if (!headerValue.isEmpty()) {
                apiInterface.uploadToThirdParty(headerValue, requestModel).enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        dismissDialog();

                        if (response.isSuccessful()) {
                            BaseResponse roomResponseModel = response.body();
                            if (roomResponseModel != null) {
                                if (roomResponseModel.isSuccess()) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }

                                    //Update database
                                    updateMediaThirdPartyProcessingDB(selectedMediaList, jobsData.isXA(), jobsData.isSymb());

                                    //Reload local media
                                    loadLocalMedia();
                                } else {
                                    HelperMethods.showToast(roomResponseModel.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                            Log.e(TAG, "callUploadToThirdParty - onResponse: isSuccess but roomResponseModel null");
                        }

                        // The selection is cleared after every response, whether or not the upload
                        // succeeded.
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
     * Collects the job media IDs of the uploaded items and flags them in the database with the
     * job's XA and Symb flags, then closes the schema's database.
     */
    private void updateMediaThirdPartyProcessingDB(List<ChildModel> selectedMedia, boolean hasXA, boolean hasSymb) {
        List<Integer> uploadMedia = new ArrayList<>();
        for (ChildModel mediaItemModel : selectedMedia) {
            uploadMedia.add(mediaItemModel.getJobMediaID());
        }

        MediaSchema mediaSchema = new MediaSchema(mContext);
        mediaSchema.updateThirdPartyProcessing(uploadMedia, hasXA, hasSymb);
        mediaSchema.closeDB();
    }

    /**
     * Camera and audio permissions are always requested. Storage read is included only below
     * Android 13, where READ_EXTERNAL_STORAGE still governs media access.
     */
    private void loadCamera(boolean MEDIA_CAPTURE_TYPE) {
        //Get permissions
        String[] permissionList = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

        //Prepare Android 13
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        }

        if (!isPermissionsGranted(mContext, permissionList)) {
            // A one-time denial does nothing. A permanent denial offers a dialog whose OK button
            // opens the app's settings.
            askCompactPermissions(permissionList, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    //all permissions granted. continue your task
                    cameraIntent(MEDIA_CAPTURE_TYPE);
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
        } else {
            cameraIntent(MEDIA_CAPTURE_TYPE);
        }
    }

    /**
     * Launch the CameraX screen
     */
    private void cameraIntent(boolean MEDIA_CAPTURE_TYPE) {
        // The capture-type flag, job ID, friendly ID and job data are forwarded to the camera
        // screen, with the room flag set to false.
        mBundle = new Bundle();
        mBundle.putBoolean("key_media_capture_type", MEDIA_CAPTURE_TYPE);
        mBundle.putInt("key_main_job_id", mJobID);
        mBundle.putString("key_friendly_id", friendlyId);
        mBundle.putBoolean("key_is_from_room", false);
        mBundle.putParcelable("key_job_data", jobsData);
        Intent cameraIntent = new Intent(mContext, CameraXActivity.class);
        cameraIntent.putExtras(mBundle);

        // The activity is started only while the fragment is attached to one.
        if (getActivity() != null) {
            startActivityForResult(cameraIntent, Constants.REQ_CAPTURE_MEDIA);
        }
    }

    /**
     * Reloads only for an OK result from the camera request that carries key_reload_media_list set
     * to true. Results for REQ_MEDIA_EDIT are not handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.REQ_CAPTURE_MEDIA && data != null) {
                boolean mReloadList = data.getBooleanExtra("key_reload_media_list", false);
                if (mReloadList) {
                    callFetchMedia();
                }
            }
        }
    }

    /**
     * Online, the server deletes first, then the local rows are deleted with the flag false and
     * the list is fetched again. Offline, the local rows are deleted with the flag true and the
     * list is fetched again.
     */
    public void callDeleteMedia(List<Integer> mediaIdList, List<String> deleteLinks) {
        showDialog();

        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext)
                    .getApiInterface();

            MediaDeleteRequestModel deleteRequestModel = new MediaDeleteRequestModel();
            deleteRequestModel.setJobMediaID(mediaIdList);
            apiInterface.mediaDelete(getHeaderValue(0), deleteRequestModel)
                    .enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            dismissDialog();

                            if (response.isSuccessful()) {
                                BaseResponse roomResponseModel = response.body();
                                if (roomResponseModel != null) {
                                    logoutFromApp(roomResponseModel.getErrorCode());

                                    if (roomResponseModel.isSuccess()) {
                                        MediaSchema mediaSchema = new MediaSchema(mContext);
                                        // Local rows are removed only after the server reports
                                        // success, so a failed request leaves them in place.
                                        mediaSchema.deleteMedia(mediaIdList, deleteLinks, false);
                                        callFetchMedia();
                                    } else {
                                        HelperMethods.showToast(roomResponseModel.getMessage(), mContext);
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
            mediaSchema.deleteMedia(mediaIdList, deleteLinks, true);

            callFetchMedia();
        }
    }

    /**
     * The online path sends only IDs above 0, while the offline path keeps every ID. For example,
     * selected IDs 5, 0 and 9 send [5, 9] online and pass [5, 0, 9] to the database offline.
     * mSelectedItems must be non-null.
     */
    public void callReassignMedia(int newEntityID, int newEntityType) {
        showDialog();

        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext)
                    .getApiInterface();

            MediaReassignRequestModel reassignRequestModel = new MediaReassignRequestModel();
            reassignRequestModel.setEntityID(newEntityID);
            reassignRequestModel.setEntityType(newEntityType);
            List<Integer> mSelectedMedia = new ArrayList<>();
            for (ChildModel item : mSelectedItems) {
                if (item.getJobMediaID() > 0) {
                    mSelectedMedia.add(item.getJobMediaID());
                }
            }
            reassignRequestModel.setMediaID(mSelectedMedia);

            apiInterface.reassignMedia(getHeaderValue(0), reassignRequestModel)
                    .enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            dismissDialog();

                            if (response.isSuccessful()) {
                                BaseResponse roomResponseModel = response.body();
                                if (roomResponseModel != null) {
                                    logoutFromApp(roomResponseModel.getErrorCode());

                                    if (roomResponseModel.isSuccess()) {
                                        MediaSchema mediaSchema = new MediaSchema(mContext);
                                        // The local update uses the same filtered list that was
                                        // sent to the server.
                                        mediaSchema.reassignMedia(mSelectedMedia, newEntityID, newEntityType, false);
                                        callFetchMedia();
                                        // The selection is cleared only on success; a failure or
                                        // error message keeps it for another try.
                                        clearSelection(true);
                                    } else {
                                        HelperMethods.showToast(roomResponseModel.getMessage(), mContext);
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
            dismissDialog();

            List<Integer> mSelectedMedia = new ArrayList<>();
            for (ChildModel item : mSelectedItems) {
                mSelectedMedia.add(item.getJobMediaID());
            }

            MediaSchema mediaSchema = new MediaSchema(mContext);
            mediaSchema.reassignMedia(mSelectedMedia, newEntityID, newEntityType, true);

            callFetchMedia();
            clearSelection(true);
        }
    }

    /**
     * Builds the level list for the chooser, with a "Select Level" placeholder at index 0 whose
     * level ID is -1. The levels come from the server online and from LevelSchema offline.
     */
    public void callFetchRooms() {
        showDialog();

        if (HelperMethods.checkNetwork(mContext)) {
            RoomRequestModel requestModel = new RoomRequestModel();
            requestModel.setJobID(mJobID);

            HelperMethods.getAppClassInstance(mContext)
                    .getApiInterface()
                    .fetchRooms(getHeaderValue(0), requestModel)
                    .enqueue(new Callback<RoomResponseModel>() {
                        @Override
                        public void onResponse(Call<RoomResponseModel> call, Response<RoomResponseModel> response) {
                            dismissDialog();

                            if (response.isSuccessful()) {
                                RoomResponseModel roomResponseModel = response.body();
                                if (roomResponseModel != null) {
                                    logoutFromApp(roomResponseModel.getErrorCode());

                                    if (roomResponseModel.isSuccess()) {
                                        ArrayList<RoomLevel> roomsList = new ArrayList<>();
                                        //Insert a default value
                                        roomsList.add(new RoomLevel(-1, "Select Level", null));
                                        roomsList.addAll(roomResponseModel.getData());

                                        showMediaLocationChooser(roomsList);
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
            ArrayList<RoomLevel> roomLevels = new ArrayList<>();
            //Insert a default value
            roomLevels.add(new RoomLevel(-1, "Select Level", null));
            roomLevels.addAll(levelSchema.fetchLevels(mJobID));
            // The placeholder keeps this list non-empty, so the chooser opens even when no levels
            // are stored.
            if (!roomLevels.isEmpty()) {
                showMediaLocationChooser(roomLevels);
            }
        }
    }

    /**
     * Reuses the media level and room layout, hides its job-type and description fields and
     * relabels it for reassignment. Choosing a level refills the room spinner, and Move sends the
     * most specific container chosen.
     */
    private void showMediaLocationChooser(ArrayList<RoomLevel> roomsList) {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_media_level_room, null);
        dialogBuilder.setView(dialogView);

        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        CustomTextView tv_create_room = dialogView.findViewById(R.id.tv_create_room);
        Spinner spinner_level = dialogView.findViewById(R.id.spinner_level);
        Spinner spinner_rooms = dialogView.findViewById(R.id.spinner_rooms);

        View tv_job_type = dialogView.findViewById(R.id.tv_job_type);
        MultiSelectionSpinner spinner_job_type = dialogView.findViewById(R.id.spinner_job_type);

        tv_job_type.setVisibility(View.GONE);
        spinner_job_type.setVisibility(View.GONE);

        dialogView.findViewById(R.id.et_media_description).setVisibility(View.GONE);
        dialogView.findViewById(R.id.tv_description).setVisibility(View.GONE);

        CustomButton btn_upload = dialogView.findViewById(R.id.btn_upload);
        tv_create_room.setText("Reassign Media");
        btn_upload.setText("Move");

        final android.app.AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        ArrayAdapter<RoomLevel> levelAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, roomsList);
        levelAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinner_level.setAdapter(levelAdapter);

        // This list is shared with roomAdapter and is changed in place, followed by
        // notifyDataSetChanged.
        List<Rooms> roomsListTemp = new ArrayList<>();
        //Insert a default value
        roomsListTemp.add(new Rooms(-1, "Select Room"));

        ArrayAdapter<Rooms> roomAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, roomsListTemp);
        roomAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinner_rooms.setAdapter(roomAdapter);

        spinner_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RoomLevel selectedItem = (RoomLevel) parent.getSelectedItem();
                // A Spinner reports its initial selection once it is laid out, so opening the
                // dialog resets the level and room left over from an earlier dialog. The
                // placeholder gives -1 and adds no rooms; a real level adds its rooms after the
                // placeholder.
                mLevelID = selectedItem.getLevelID();

                roomsListTemp.clear();
                mRoomID = -1;
                roomsListTemp.add(new Rooms(-1, "Select Room"));
                spinner_rooms.setSelection(0);

                if (mLevelID > -1) {
                    roomsListTemp.addAll(selectedItem.getRooms());
                } else {
                    mLevelID = -1;
                }

                roomAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_rooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Rooms selectedItem = (Rooms) parent.getSelectedItem();
                // The placeholder room maps to -1, which lets Move fall back to the level.
                mRoomID = selectedItem.getRoomID() > -1 ? selectedItem.getRoomID() : -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A room beats a level, and a level beats the job. For example, level 4 with no room sends
        // ID 4 with the LEVEL type, and neither chosen sends the job ID with the JOB type.
        btn_upload.setOnClickListener(v -> {
            //Call Reassign media

            int mContainerID = mRoomID > -1 ? mRoomID : mLevelID > -1 ? mLevelID : mJobID;
            int mContainerType;

            if (mRoomID > -1) {
                mContainerType = Constants.ContainerType.ROOMS.id();
            } else if (mLevelID > -1) {
                mContainerType = Constants.ContainerType.LEVEL.id();
            } else {
                mContainerType = Constants.ContainerType.JOB.id();
            }

            callReassignMedia(mContainerID, mContainerType);
            // The dialog closes as soon as reassignment starts; the progress dialog and toasts
            // report the outcome.
            alertDialog.dismiss();
        });

        iv_close.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Clears every child's selected flag and the fragment's stored selection, then
     * hides the ribbon and clears the adapter's own selection list. It needs mAdapter, which
     * exists only after fillRecyclerView has built at least one section.
     */
    private void clearSelection(boolean isFromMoveButton) {
        for (ParentModel parentModel : mAdapter.getParentList()) {
            for (ChildModel childModel : parentModel.getChildList()) {
                childModel.setSelected(false);
            }
        }

        mSelectedItems = null;
        setActionRibbonVisibility(false);
        mAdapter.notifyParentDataSetChanged(true);
        mAdapter.clearSelectedItems();
    }

    /**
     * A swipe runs the full two-phase fetch, local first and then the server.
     */
    @Override
    public void onRefresh() {
        callFetchMedia();
    }

    /**
     * Switches between the empty message and the grid, so exactly one of them is visible.
     */
    private void setVisibility(boolean isVisible) {

        if (isVisible) {
            tv_no_data_found.setVisibility(View.GONE);
            rv_media.setVisibility(View.VISIBLE);
        } else {
            tv_no_data_found.setVisibility(View.VISIBLE);
            rv_media.setVisibility(View.GONE);
        }
    }

}
