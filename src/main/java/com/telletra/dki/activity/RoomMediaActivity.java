/*
 * Shows the photos or videos of one room in a grid and lets the user capture new ones. Setup reads
 * the launch extras and starts a chain of calls: the job-wide media count is fetched first, then
 * the room's media is fetched and stored in the local database. The database is then read on a
 * worker thread, filtered to this room, and bound to a photo or video adapter. When offline, the
 * count and the media both come from the local database. The add button opens a bottom sheet that
 * leads, after permission checks, to the camera screen, and any result coming back closes this
 * screen.
 */
package com.telletra.dki.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.adapter.RoomPhotoMediaAdapter;
import com.telletra.dki.adapter.RoomVideoMediaAdapter;
import com.telletra.dki.cameranative.CameraXActivity;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.media.CommonMediaResponseModel;
import com.telletra.dki.model.media.CommonRoomMedium;
import com.telletra.dki.model.media.Data;
import com.telletra.dki.model.media.MediaIDResponseModel;
import com.telletra.dki.model.media.media_onjob.MediaRequestModel;
import com.telletra.dki.model.room.RoomMediaRequestModel;
import com.telletra.dki.model.room.Rooms;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.runtimepermissionhelper.PermissionResult;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as click listener for the add button and the bottom-sheet controls, pull-to-refresh
 * listener, and receiver of finished thumbnail downloads that update photo tiles in place.
 */
public class RoomMediaActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, HelperMethods.OnCompleteThumnailListener {
    /**
     * Picks the mode for the whole screen: true builds only the photo list and adapter, false only
     * the video list and adapter.
     */
    private boolean arePhotos;
    /**
     * The server-side level and job ids from the extras, or 0 when absent; jobId scopes both the
     * count request and the local database queries.
     */
    private int levelId = 0, jobId;
    private RoomPhotoMediaAdapter mPhotoMediaAdapter;
    private SwipeRefreshLayout swipe_refresh;
    private RoomVideoMediaAdapter mVideoMediaAdapter;
    /**
     * Tile size given to the adapters, computed from the refresh layout's measured size once it
     * has been laid out.
     */
    private float width, height;
    private RecyclerView rv_media;
    private FloatingActionButton fab_add_media;
    private ConstraintLayout cl_main;
    /**
     * Local database ids for the level and room, used to match media that has no server room id
     * yet.
     */
    private int lvlDbID = 0, rmDbID = 0;
    private String levelName = "";
    private Rooms selectedRoom = null;
    /**
     * Job-wide media count, from the server ID list when available, else from locally synced rows;
     * the image upload is checked against it.
     */
    int mediaCount = 0;
    private JobsData jobsData;
    /**
     * Photos shown in the current adapter, kept so thumbnail callbacks can find an item's
     * position.
     */
    List<ChildModel> mainListPhotos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_media);
    }

    @Override
    public void initComponents() {
        // Each value falls back to false, 0 or null when its key is absent, but selectedRoom is
        // dereferenced right below, so the room extra is required.
        arePhotos = mBundle.containsKey("key_room_media_photos") && mBundle.getBoolean("key_room_media_photos");
        levelId = mBundle.containsKey("key_level_id") ? mBundle.getInt("key_level_id") : 0;
        jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
        levelName = mBundle.containsKey("key_level_name") ? mBundle.getString("key_level_name") : null;
        selectedRoom = mBundle.containsKey("key_selected_room") ? (Rooms) mBundle.getParcelable("key_selected_room") : null;
        jobsData = (JobsData) mBundle.getParcelable("key_job_data");
        lvlDbID = mBundle.containsKey("key_db_level_id") ? mBundle.getInt("key_db_level_id") : 0;
        rmDbID = mBundle.containsKey("key_db_room_id") ? mBundle.getInt("key_db_room_id") : 0;
        Log.e("Room-Photo-Refresh", "test00-" + jobId + ":" + levelName + ":" + selectedRoom.getRoomName());
        initializeToolbar(selectedRoom.getRoomName(), false);
        handleToolbarActions();
        swipe_refresh = findViewById(R.id.swipe_refresh);
        rv_media = findViewById(R.id.rv_media);
        fab_add_media = findViewById(R.id.fab_add_media);
        cl_main = findViewById(R.id.cl_main);
        // Starts the load chain: count, then room media, then local read and display.
        callFetchCurrentMediaIDs();

    }

    @Override
    public void setListener() {
        swipe_refresh.setOnRefreshListener(this);
        fab_add_media.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        rv_media.addItemDecoration(new DividerItemDecoration(dividerDrawable));
        // Lays the media out as a three-column grid, matching the width/3 tile size used for
        // photos.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 3);
        rv_media.setLayoutManager(manager);
        // Offline, the database is read here straight away instead of waiting for a network
        // response.
        if (!HelperMethods.checkNetwork(mContext)) {
            loadLocalRoomMedia();
        }


    }

    /**
     * Receives both filtered lists, but only the one matching arePhotos has content and gets an
     * adapter.
     */
    private void fillRecyclerView(List<ChildModel> fetchRoomPhotos, List<ChildModel> fetchRoomVideos) {
        // Posting to the refresh layout defers the work until after layout, so getMeasuredWidth
        // and getMeasuredHeight return real sizes rather than 0.
        swipe_refresh.post(() -> {
            Log.e("Room-Photo-Refresh", "test2");
            if (arePhotos) {
                Log.e("Room-Photo-Refresh", "test3");
                // Integer division before widening, e.g. a measured width of 1080 gives 360 per
                // tile; the photo adapter gets height as it currently stands, which starts at 0.
                width = swipe_refresh.getMeasuredWidth() / 3;
                mPhotoMediaAdapter = new RoomPhotoMediaAdapter(mContext, fetchRoomPhotos, width, height, (mediaModel) -> {
                    mBundle = new Bundle();
                    mBundle.putParcelable("key_job_photo_media", mediaModel);
                    startDesireIntent(MediaDetailActivity.class, mContext, true, 0, mBundle);
                });
            } else {
                Log.e("Room-Photo-Refresh", "test3.5");
                // Video tiles are a sixth of the layout height and width/2.5, e.g. 1920 tall and
                // 1080 wide give 320 by 432.0.
                height = swipe_refresh.getMeasuredHeight() / 6;
                width = (float) (swipe_refresh.getMeasuredWidth() / 2.5);
                mVideoMediaAdapter = new RoomVideoMediaAdapter(mActivity, fetchRoomVideos, width, height, (mediaModel) -> {
                    mBundle = new Bundle();
                    mBundle.putParcelable("key_job_photo_media", mediaModel);
                    mBundle.putInt("key_main_job_id", jobId);
                    startDesireIntent(MediaDetailActivity.class, mContext, true, 0, mBundle);
                });
            }
            Log.e("Room-Photo-Refresh", "test4");
            // Clearing the adapter first makes the RecyclerView drop its old views before the new
            // adapter is attached.
            rv_media.setAdapter(null);
            rv_media.setAdapter(arePhotos ? mPhotoMediaAdapter : mVideoMediaAdapter);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_add_media:
                bottomActionSheetCallback(true);
                break;
            case R.id.btn_cancel:
                bottomActionSheetCallback(false);
                break;
            case R.id.tv_upload_image:
                // A maximum of -1 means no limit; otherwise, e.g. with a maximum of 20, a
                // mediaCount of 20 shows the toast instead of opening the camera.
                int maxCount = HelperMethods.getMaxMediaCount(jobId, mContext);
                if (mediaCount >= maxCount && maxCount != -1) {
                    HelperMethods.showToast(mContext.getString(R.string.media_count_files_exceeded_msg, maxCount), mContext);
                } else {
                    loadCamera(false);
                }
                break;
            case R.id.tv_upload_video:
                loadCamera(true);
                break;
        }
    }

    private void loadCamera(boolean mediaCaptureType) {
        // Photo capture needs camera and storage access, and video capture also needs the
        // microphone.
        String[] permissionList = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        if (mediaCaptureType)
            permissionList = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO};
        // On Android 13 (API 33) and later the storage permission is dropped from the request,
        // leaving camera plus microphone for video.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList = new String[]{android.Manifest.permission.CAMERA};
            if (mediaCaptureType)
                permissionList = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO};
        }

        // Already-granted permissions go straight to the camera; otherwise the request result
        // decides, and a plain denial does nothing.
        if (isPermissionsGranted(mContext, permissionList)) {
            cameraIntent(mediaCaptureType);
        } else {
            askCompactPermissions(permissionList, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    cameraIntent(mediaCaptureType);
                }

                @Override
                public void permissionDenied() {
                    //Request permission denied

                }

                // After a permanent denial the app can no longer prompt, so the dialog sends the
                // user to the system settings screen.
                @Override
                public void permissionForeverDenied() {
                    // user has checked 'never ask again', so the settings have to be opened manually
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.permission_needed);
                    builder.setMessage(R.string.camera_permission);
                    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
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
     * Closes the bottom sheet, then forwards this screen's job, level, room and job data extras to
     * the camera, plus the capture type and the current media count.
     */
    private void cameraIntent(boolean mediaCaptureType) {
        bottomActionSheetCallback(false);
        mBundle = new Bundle();
        mBundle.putBoolean("key_media_capture_type", mediaCaptureType);
        mBundle.putBoolean("key_is_from_room", true);
        mBundle.putInt("key_level_id", levelId);
        mBundle.putString("key_level_name", levelName);
        mBundle.putParcelable("key_selected_room", selectedRoom);
        mBundle.putInt("key_main_job_id", jobId);
        mBundle.putInt("key_media_count", mediaCount);
        mBundle.putInt("key_db_level_id", lvlDbID);
        mBundle.putInt("key_db_room_id", rmDbID);
        mBundle.putParcelable("key_job_data", jobsData);
        // Started with REQ_CAPTURE_MEDIA, so its return lands in onActivityResult, which closes
        // this screen.
        startDesireIntent(CameraXActivity.class, mContext, true, Constants.REQ_CAPTURE_MEDIA, mBundle);
    }

    /**
     * Fallback count used whenever the server count cannot be read: the number of already-synced
     * media rows stored for this job.
     */
    private void loadLocalMediaCount() {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        List list = mediaSchema.fetchMediaAlreadySynced(jobId);
        Log.e(TAG, "Media Count: " + list.size());
        mediaCount = list.size();
        mediaSchema.closeDB();
    }

    /**
     * Asks for the IDs of every media type at job, level and room scope, so the size of the
     * returned list is a job-wide count, not a count for this room.
     */
    private void callFetchCurrentMediaIDs() {
        // Clears any spinner first; it is turned back on only when a request is actually sent.
        swipe_refresh.setRefreshing(false);
        if (HelperMethods.checkNetwork(mContext)) {
            swipe_refresh.setRefreshing(true);
            MediaRequestModel mediaRequestModel = new MediaRequestModel();
            mediaRequestModel.setJobID(jobId);
            mediaRequestModel.setJobMedia(true);
            mediaRequestModel.setLevelMedia(true);
            mediaRequestModel.setRoomMedia(true);
            mediaRequestModel.setImages(true);
            mediaRequestModel.setVideos(true);
            mediaRequestModel.setDocuments(true);
            mediaRequestModel.setAudio(true);
            Call<MediaIDResponseModel> call = HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchCurrentMediaIDs(getHeaderValue(0), mediaRequestModel);
            call.enqueue(new Callback<MediaIDResponseModel>() {
                @Override
                public void onResponse(Call<MediaIDResponseModel> call, Response<MediaIDResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    // Called before the response is checked, so the room media load follows
                    // whether or not the count succeeds.
                    UpdateRoomMedia();
                    if (response.isSuccessful()) {
                        MediaIDResponseModel responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                // The list size becomes mediaCount; a null list, an unsuccessful
                                // flag, an empty body or an HTTP error each falls back to the
                                // local count.
                                List mediaIDSModels = responseModel.getData();
                                if (mediaIDSModels != null) {
                                    Log.e(TAG, "Media Count: " + mediaIDSModels.size());
                                    mediaCount = mediaIDSModels.size();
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
                    // A network failure still continues the chain, using the local count and then
                    // the room media load.
                    UpdateRoomMedia();
                }
            });
        } else {
            // Offline, UpdateRoomMedia finds no network either and falls through to the local
            // database read.
            loadLocalMediaCount();
            UpdateRoomMedia();
        }
    }

    /**
     * Looks up the sheet's views on every call and wires all of them to onClick, showing only the
     * image and video options and hiding the document ones.
     */
    private void bottomActionSheetCallback(boolean show) {
        RelativeLayout rl_add_folder = findViewById(R.id.rl_add_folder);
        CustomTextView tv_add_documents = findViewById(R.id.tv_add_documents);
        CustomTextView tv_upload_document = findViewById(R.id.tv_upload_document);
        CustomTextView tv_upload_image = findViewById(R.id.tv_upload_image);
        CustomTextView tv_upload_video = findViewById(R.id.tv_upload_video);
        CustomButton btn_cancel = findViewById(R.id.btn_cancel);
        tv_upload_image.setVisibility(View.VISIBLE);
        tv_upload_video.setVisibility(View.VISIBLE);
        tv_add_documents.setVisibility(View.GONE);
        tv_upload_document.setVisibility(View.GONE);
        btn_cancel.setOnClickListener(this);
        rl_add_folder.setOnClickListener(this);
        tv_upload_image.setOnClickListener(this);
        tv_upload_video.setOnClickListener(this);
        HelperMethods.hideKeyboard(mActivity);
        // While the sheet is shown, the add button is hidden and the main layout is disabled;
        // hiding the sheet reverses all three.
        rl_add_folder.setVisibility(show ? View.VISIBLE : View.GONE);
        cl_main.setEnabled(!show);
        fab_add_media.setVisibility(show ? View.GONE : View.VISIBLE);
        rl_add_folder.setEnabled(show);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, camera or media detail, closes this screen regardless of request
        // or result code.
        finish();
    }

    /**
     * The refresh runs the same count-then-media chain as the first load.
     */
    @Override
    public void onRefresh() {
        swipe_refresh.setRefreshing(true);
        Log.e("Room-Photo-Refresh", "test1" + selectedRoom.getRoomID());
        callFetchCurrentMediaIDs();
        swipe_refresh.setRefreshing(false);
    }

    /**
     * Requests only this room's media of the one type shown, stores it locally and then displays
     * it from the database, so the screen always renders from local storage.
     */
    public void UpdateRoomMedia() {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            RoomMediaRequestModel mediaRequestModel = new RoomMediaRequestModel();

            mediaRequestModel.setRoomID(selectedRoom.getRoomID());
            mediaRequestModel.setImages(arePhotos);
            mediaRequestModel.setVideos(!arePhotos);
            mediaRequestModel.setDocuments(false);
            mediaRequestModel.setAudio(false);
            Call<CommonMediaResponseModel> call = HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchRoomMedia(getHeaderValue(0), mediaRequestModel);
            call.enqueue(new Callback<CommonMediaResponseModel>() {
                @Override
                public void onResponse(Call<CommonMediaResponseModel> call, Response<CommonMediaResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        CommonMediaResponseModel responsePO = response.body();
                        if (responsePO != null) {
                            logoutFromApp(responsePO.getErrorCode());
                            if (responsePO.isSuccess()) {
                                Data data = responsePO.getData();
                                if (data != null) {
                                    MediaSchema mediaSchema = new MediaSchema(mContext);
                                    // Server data is written to the database before the local read
                                    // below, so the read sees the fresh rows.
                                    mediaSchema.addMedias(data, jobId, null);
                                    mediaSchema.closeDB();
                                    // Starts downloading any media not yet stored on the device,
                                    // with this activity as the listener that receives each
                                    // finished thumbnail.
                                    HelperMethods.fetchUnDownloadedMedia(mContext, RoomMediaActivity.this, jobId);
                                }
                                // Runs on every successful flag, even with null data, so rows
                                // already stored are still shown.
                                loadLocalRoomMedia();

                            } else {
                                // An HTTP error status only dismisses the dialog, and the list
                                // keeps whatever it showed before.
                                HelperMethods.showToast(responsePO.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonMediaResponseModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            loadLocalRoomMedia();
        }

    }

    /**
     * Reads the database on a new thread to keep the query off the UI thread, then hands the
     * result back to the UI thread.
     */
    private void loadLocalRoomMedia() {
        new Thread() {
            private Data data;

            @Override
            public void run() {
                data = new Data();
                MediaSchema mSchema = new MediaSchema(mContext);
                // fetchRoomMedia receives the selected room and the photo/video flag; its rows are
                // filtered again by room in bifurcateMedia.
                data.setRoomMedia(mSchema.fetchRoomMedia(selectedRoom, arePhotos));
                mSchema.closeDB();
                mActivity.runOnUiThread(() -> {
                    // An empty result returns early, so the adapter already on screen, if any,
                    // stays as it is.
                    if (!data.getRoomMedia().isEmpty()) {
                        // Exceptions thrown while filtering or building the adapter are printed
                        // rather than allowed to crash the UI thread.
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
     * Flattens each room entry's media into child models and keeps only those of the selected
     * room, in the list for the current mode.
     */
    private void bifurcateMedia(Data data) {
        // A new list replaces the old one, so thumbnail lookups search only the latest result set.
        mainListPhotos = new ArrayList<>();
        List<ChildModel> videoList = new ArrayList<>();
        ChildModel model;
        if (data.getRoomMedia() != null && data.getRoomMedia().size() > 0) {
            for (CommonRoomMedium roomMedium : data.getRoomMedia()) {
                for (CommonMediaItemModel mediaItemModel : roomMedium.getRoomMedia()) {
                    Log.e("Room:::", mediaItemModel.getJobID() + " " + "RoomID:" + mediaItemModel.getRoomID());

                    model = HelperMethods.getChildModel(mediaItemModel);
                    // server media is matched by room id, local-only media by its db room id
                    if (arePhotos) {
                        // A room id of 0 or below means the item has no server room yet, so it is
                        // matched on the local database room id instead.
                        if (model.getRoomID() > 0) {
                            if (model.getRoomID() == selectedRoom.getRoomID()) {
                                mainListPhotos.add(model);
                            }
                        } else {
                            if (model.getDBroomID() == rmDbID) {
                                mainListPhotos.add(model);
                            }
                        }
                    } else {
                        if (model.getRoomID() > 0) {
                            if (model.getRoomID() == selectedRoom.getRoomID()) {
                                videoList.add(model);
                            }
                        } else {
                            if (model.getDBroomID() == rmDbID) {
                                videoList.add(model);
                            }
                        }
                    }
                }
            }
        }
        // Both lists are passed, though one is always empty for the current mode.
        fillRecyclerView(mainListPhotos, videoList);
    }

    @Override
    public void onThumnailLoadFinish(int dbID, String thumbnailLocation) {
        Log.e(TAG, "onThumnailLoadFinish");
        if (mainListPhotos != null) {
            int i = 0;
            // i tracks the item's index in mainListPhotos, the list handed to the photo adapter,
            // so it doubles as the adapter position to refresh.
            for (ChildModel childModel : mainListPhotos) {
                if (childModel != null && childModel.getdBId() == dbID) {
                    // Copied into a final local because the lambda cannot capture the loop
                    // counter, which keeps changing.
                    int finalI = i;
                    // The model update and adapter notify are posted to the UI thread so the
                    // callback can arrive from any thread.
                    mActivity.runOnUiThread(() -> {
                        childModel.setMediaLocationLocal(thumbnailLocation);

                        if (mPhotoMediaAdapter != null) {
                            mPhotoMediaAdapter.notifyItemChanged(finalI);
                        }

                    });
                    // Only the first item with a matching db id is updated.
                    break;
                }
                i++;
            }
        }
    }
}
