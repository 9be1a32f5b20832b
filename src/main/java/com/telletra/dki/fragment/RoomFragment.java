/*
 * Shows a job's levels and their rooms in a three-column grid and lets the user add levels (typed,
 * or imported from a stored template), add rooms, open a room, or start photo and video capture.
 * Levels are loaded in two phases: the local database first, then, after a delay, the server,
 * whose answer is written back into the database before the grid is rebuilt. One list, roomList,
 * is shared by the adapter, the creation dialogs, the outgoing intents and the create calls.
 * Creating a level or room sends a request when a network is available and then saves the result
 * locally; with no network it saves locally with an offline marker value. initComponents must run
 * before setListener and prepareViews, because both use the views it looks up.
 */
package com.telletra.dki.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.RoomDetailActivity;
import com.telletra.dki.adapter.room_adapter.RoomAdapter;
import com.telletra.dki.cameranative.CameraXActivity;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.dbhelper.schemas.LevelTemplateSchema;
import com.telletra.dki.dbhelper.schemas.RoomSchema;
import com.telletra.dki.model.LevelTemplate;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.room.AddEditLevelRequestModel;
import com.telletra.dki.model.room.AddEditLevelResponseModel;
import com.telletra.dki.model.room.AddEditRoomRequestModel;
import com.telletra.dki.model.room.AddEditRoomResponseModel;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.room.RoomRequestModel;
import com.telletra.dki.model.room.RoomResponseModel;
import com.telletra.dki.model.room.Rooms;
import com.telletra.dki.services.UploadingData;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.runtimepermissionhelper.PermissionResult;
import com.telletra.dki.webservice.ApiInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance receives clicks from the FAB and the bottom action sheet, room taps from
 * RoomAdapter, and pull-to-refresh gestures.
 */
public class RoomFragment extends BaseFragment implements View.OnClickListener, RoomAdapter.SetRoomsItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    FloatingActionButton fab_open_camera;
    RecyclerView rv_room;
    /**
     * Filled from the logged-in user in dialogImportLevel and used only to pick which templates to
     * load.
     */
    int userID=0;

    private ConstraintLayout cl_main;
    private CustomTextView tv_no_data_found;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * width is set in setRoomAdapter to a third of the refresh layout's measured width; height is
     * never changed here, so RoomAdapter always receives 0 for it.
     */
    private float width = 0, height = 0;
    /**
     * Levels of the current job, each carrying its rooms. callFetchRooms clears and refills it,
     * and a successful server fetch replaces it with the response list itself, so the adapter and
     * later calls work on whichever list is current.
     */
    private List<RoomLevel> roomList = new ArrayList<>();
    RoomAdapter roomAdapter;
    /**
     * Created on the first callFetchRooms and emptied in onStop, so it is non-null once
     * prepareViews has run.
     */
    Handler handler;
    /**
     * Set in onStop when a delayed fetch was removed before it ran; onStart then starts one fetch
     * and clears the flag.
     */
    private boolean fetchDropped;
    /**
     * Level picked in the room-creation spinner; the Create button passes it to callAddEditRooms.
     */
    private RoomLevel roomLevel;
    /**
     * The default 1 is replaced in initComponents; this id keys every level query and every
     * request made here.
     */
    private int mJobId = 1;

    public static int levelCreatedID = 0, roomCreatedID = 0;
    /**
     * Stays null unless the activity's intent carries job data, and is passed on to
     * RoomDetailActivity as is.
     */
    private List<SubJob> subJobList;
    private JobsData jobsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room, container, false);
    }

    @Override
    public void onRefresh() {

        // Hands UploadingData an upload request with a null argument, then reloads: local levels
        // at once, server levels after the fetch delay.
        UploadingData.getInstance().uploadData(null);
        callFetchRooms();
    }

    @Override
    public void initComponents(View view) {
        // Job id and job data come from the fragment's bundle, while the sub-jobs come from the
        // activity's intent.
        mJobId = mBundle.getInt("key_main_job_id");
        jobsData = mBundle.getParcelable("key_job_data");
        if (mActivity.getIntent().getExtras() != null && mActivity.getIntent().getExtras().containsKey("key_job_data")) {
            // Only runs when the intent extras contain the job data key; otherwise subJobList
            // keeps its null value.
            subJobList = ((JobsData) mActivity.getIntent().getExtras().getParcelable("key_job_data")).getSubJobs();
        }
        cl_main = (ConstraintLayout) view.findViewById(R.id.cl_main);
        fab_open_camera = view.findViewById(R.id.fab_open_camera);
        rv_room = view.findViewById(R.id.rv_room);
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        tv_no_data_found = view.findViewById(R.id.tv_no_data_found);

    }

    @Override
    public void setListener() {
        fab_open_camera.setOnClickListener(this);
        swipe_refresh.setOnRefreshListener(this);
    }

    @Override
    public void prepareViews() {
        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 fill the whole row of 3 columns and every other item takes
                // one cell, so a row holds either one type-1 item or up to three others.
                // roomAdapter is the only adapter ever attached, and the lookup is consulted only
                // while an adapter is attached, so it is non-null here.
                if (roomAdapter.getItemViewType(position) == 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });

        rv_room.setLayoutManager(layoutManager);
        rv_room.setHasFixedSize(true);
        rv_room.addItemDecoration(new DividerItemDecoration(dividerDrawableTransparent));
        // The grid stays empty until setRoomAdapter attaches an adapter built from loaded data.
        rv_room.setAdapter(null);
        // First load of this job's levels.
        callFetchRooms();

    }


    @Override
    public void onClick(View view) {
        // The action-sheet ids are wired in bottomActionSheetCallback, so those cases only arrive
        // after the FAB has opened the sheet.
        switch (view.getId()) {
            case R.id.fab_open_camera:
                // Reloading first refills roomList from the database synchronously, so choices
                // made from the sheet see current levels.
                callFetchRooms();
                bottomActionSheetCallback(true, getView());

                break;
            case R.id.tv_upload_image:
                callFetchRooms();

                loadCamera(false);
                break;
            case R.id.tv_upload_video:
                callFetchRooms();

                loadCamera(true);
                break;
            case R.id.btn_cancel:
                bottomActionSheetCallback(false, getView());
                break;
            // Tapping the sheet's background closes it.
            case R.id.rl_add_folder:
                callFetchRooms();

                bottomActionSheetCallback(false, getView());
                break;
            case R.id.tv_add_documents:
                callFetchRooms();

                popUpCreateRoom(false);
                callFetchRooms();

                break;
            case R.id.tv_import_level:
                dialogImportLevel();
                break;

            case R.id.tv_upload_document:
                callFetchRooms();

                // A room has to be placed in a level, so with no levels the dialog is not shown
                // and a toast explains why.
                if (roomList != null && !roomList.isEmpty()) {
                    popUpCreateRoom(true);
                    callFetchRooms();

                } else {
                    HelperMethods.showToast("No levels available!", mContext);
                }
                break;
        }
    }

    /**
     * Open Camera With Permission
     * Permission must for Camera Load.
     */
    private void loadCamera(boolean isMediaCaptureVideo) {

        // Below API 33 the set is camera plus storage read, plus audio recording for video.
        String[] requestedPermissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (isMediaCaptureVideo) {
            requestedPermissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        }

        // From API 33 the storage permission is left out, leaving camera only, or camera plus
        // audio for video.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestedPermissions = new String[]{Manifest.permission.CAMERA};
            if (isMediaCaptureVideo) {
                requestedPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            }
        }


        // When every requested permission is already granted the camera opens directly; otherwise
        // it opens only from the grant callback.
        if (!isPermissionsGranted(mContext, requestedPermissions)) {

            boolean finalMediaCaptureType = isMediaCaptureVideo;
            askCompactPermissions(requestedPermissions, new PermissionResult() {
                @Override
                public void permissionGranted() {

                    cameraIntent(finalMediaCaptureType);
                }

                @Override
                public void permissionDenied() {

                }

                @Override
                public void permissionForeverDenied() {

                    // After a permanent denial the request cannot be shown again, so this dialog
                    // offers to open the settings screen; Cancel only closes it.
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
            cameraIntent(isMediaCaptureVideo);
        }
    }

    /**
     * Send values and open new screen for {@link CameraXActivity}.
     *
     * @param isMediaCaptureVideo true to open the camera for video capture, false for photo capture.
     */
    private void cameraIntent(boolean isMediaCaptureVideo) {
        // Closes the sheet, then replaces mBundle with a new bundle of extras for the camera;
        // initComponents also reads this field.
        bottomActionSheetCallback(false, getView());
        mBundle = new Bundle();
        mBundle.putBoolean("key_media_capture_type", isMediaCaptureVideo);
        mBundle.putBoolean("key_is_from_room", false);
        mBundle.putInt("key_main_job_id", mJobId);
        // The cast holds only while roomList is an ArrayList at run time.
        mBundle.putParcelableArrayList("key_level_list", (ArrayList<? extends Parcelable>) roomList);
        mBundle.putParcelable("key_job_data", jobsData);
        // The camera result comes back to onActivityResult under REQ_CAPTURE_MEDIA, where an OK
        // result triggers a reload.
        startDesireIntent(CameraXActivity.class, mContext, true, Constants.REQ_CAPTURE_MEDIA, mBundle);

    }

    private void dialogImportLevel() {
        bottomActionSheetCallback(false, getView());
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        // Reuses the room-add dialog layout, relabels it for templates and hides the name field,
        // so only the spinner is used.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_room_add, null);
        builder.setView(dialogView);
        CustomTextView tv_lvl = (CustomTextView) dialogView.findViewById(R.id.tv_lvl);
        CustomTextView tv_create_room = (CustomTextView) dialogView.findViewById(R.id.tv_create_room);
        CustomTextView tv_file_name = (CustomTextView) dialogView.findViewById(R.id.tv_file_name);
        Spinner spinner_level = (Spinner) dialogView.findViewById(R.id.spinner_level);
        CustomButton btn_create = (CustomButton) dialogView.findViewById(R.id.btn_create);
        ImageView iv_close = (ImageView) dialogView.findViewById(R.id.iv_close);
        CustomEditText et_room_name = dialogView.findViewById(R.id.et_room_name);
        tv_create_room.setText("Select A Template");
        btn_create.setText("Import");
        tv_file_name.setVisibility(View.GONE);
        et_room_name.setVisibility(View.GONE);
        android.app.AlertDialog dialog = builder.create();
        // Unlike the create dialog, this one can be dismissed with back or an outside tap.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        List<LevelTemplate> tempList = new ArrayList<>();
        // Placeholder entry at position 0 with id -1; the Import button accepts only ids above 0,
        // so leaving it selected shows a toast.
        LevelTemplate levelTemplate1=new LevelTemplate();
        levelTemplate1.setTemplateID(-1);
        levelTemplate1.setTemplateName(getResources().getString(R.string.please_select_option));
        tempList.add(levelTemplate1);
        try {
           // A null anywhere in the logged-in user chain throws a NullPointerException that is
           // caught here, leaving the spinner with only the placeholder.
           userID= getLoggedInUser().getData().getUserID();
            LevelTemplateSchema levelTemplateSchema = new LevelTemplateSchema(mContext);
            tempList.addAll(levelTemplateSchema.fetchLevelTemplates(userID));
            levelTemplateSchema.closeDB();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        ArrayAdapter<LevelTemplate> dataAdapter = new ArrayAdapter<LevelTemplate>(mContext, R.layout.row_spinner, tempList);
        dataAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinner_level.setAdapter(dataAdapter);
        spinner_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LevelTemplate levelTemplate = (LevelTemplate) spinner_level.getItemAtPosition(position);
                // Compares names case-insensitively, so a template named "Level 1" clashes with an
                // existing "LEVEL 1"; the spinner is reset to the placeholder and a toast is
                // shown. Position 0 is skipped so the placeholder never clashes.
                if (position > 0 && roomList != null && levelTemplate != null) {
                    for (RoomLevel roomLevel1 : roomList) {
                        if (roomLevel1.getLevelName().toLowerCase().equals(levelTemplate.getLevelName().toLowerCase())) {
                            spinner_level.setSelection(0);
                            HelperMethods.showToast("Cannot import this level template as level name already exists", mContext);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_create.setOnClickListener(v -> {
            LevelTemplate levelTemplate = (LevelTemplate) spinner_level.getSelectedItem();
            // Imports by creating a level with the template's level name; callAddEditLevel then
            // creates the template's rooms under it.
            if (levelTemplate != null && levelTemplate.getTemplateID() > 0) {
                callAddEditLevel(levelTemplate.getLevelName(), levelTemplate);
                dialog.dismiss();
            } else {
                HelperMethods.showToast("Please select template", mContext);
            }

        });

        iv_close.setOnClickListener(v -> {
            dialog.dismiss();
        });


    }

    /**
     * Show Level or Room creation Dialog.
     *
     * @param forRooms true to create a room in a selected level, false to create a level
     */
    private void popUpCreateRoom(boolean forRooms) {
        // Closes the action sheet before opening the dialog, so the FAB is visible again behind
        // it.
        bottomActionSheetCallback(false, getView());

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_room_add, null);
        builder.setView(dialogView);
        CustomTextView tv_lvl = (CustomTextView) dialogView.findViewById(R.id.tv_lvl);
        CustomTextView tv_create_room = (CustomTextView) dialogView.findViewById(R.id.tv_create_room);
        CustomTextView tv_file_name = (CustomTextView) dialogView.findViewById(R.id.tv_file_name);
        Spinner spinner_level = (Spinner) dialogView.findViewById(R.id.spinner_level);
        CustomButton btn_create = (CustomButton) dialogView.findViewById(R.id.btn_create);
        ImageView iv_close = (ImageView) dialogView.findViewById(R.id.iv_close);
        CustomEditText et_room_name = dialogView.findViewById(R.id.et_room_name);
        android.app.AlertDialog dialog = builder.create();
        // Not cancelable: only the close icon or a successful Create removes it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();

        // Level mode hides the level spinner and allows up to 99 characters; room mode lists the
        // levels and allows up to 49.
        if (!forRooms) {
            // show create Level Dialog
            tv_create_room.setText(getResources().getString(R.string.create_level));
            tv_lvl.setVisibility(View.GONE);
            spinner_level.setVisibility(View.GONE);
            tv_file_name.setText(getResources().getString(R.string.level_name));
            et_room_name.setHint(R.string.enter_room_name);
            et_room_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(99)});
        } else {
            //show Room Creation Dialog
            ArrayAdapter<RoomLevel> dataAdapter = new ArrayAdapter<RoomLevel>(mContext, R.layout.row_spinner, roomList);
            dataAdapter.setDropDownViewResource(R.layout.row_spinner);
            spinner_level.setAdapter(dataAdapter);
            spinner_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Keeps the selection in the roomLevel field, which Create reads later.
                    roomLevel = (RoomLevel) parent.getSelectedItem();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            et_room_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(49)});
        }

        btn_create.setOnClickListener(v -> {
            // The text must pass checkForValidString and then the pattern; a failed first check
            // shows the room or level message for the current mode.
            if (HelperMethods.checkForValidString(Objects.requireNonNull(et_room_name.getText()).toString())) {
                // Allows letters, digits, dot, underscore, space, parentheses and hyphen, at least
                // one character: "Level 2 (East)" passes, "Room#1" fails.
                if (et_room_name.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")) {

                    if (forRooms) {
                        Log.e("et_room_name","Rm --"+et_room_name.getText().toString());
                        callAddEditRooms(roomLevel, et_room_name.getText().toString());
                    } else {
                        callAddEditLevel(et_room_name.getText().toString(), null);
                    }
                    dialog.dismiss();
                    // Posts one more reload 3 s later on a new Handler, not the stored one; that
                    // reload posts its own delayed network fetch.
                    new Handler().postDelayed(this::callFetchRooms, 3000);


                } else {
                    et_room_name.setError(getString(R.string.please_enter_correct_room_name));
                }
            } else {
                et_room_name.setError(forRooms ? getString(R.string.please_enter_room_name) : getString(R.string.please_enter_level_name));
            }
        });

        et_room_name.setOnClickListener(v -> {
            // Tapping the field clears a shown error.
            et_room_name.setError(null);
        });

        iv_close.setOnClickListener(v -> {
            dialog.dismiss();
        });


    }


    public void callFetchRooms() {
        // The local phase needs no spinner; it is switched on only when the delayed network phase
        // starts.
        swipe_refresh.setRefreshing(false);

        LevelSchema levelSchema = new LevelSchema(mContext);

        // Synchronous reload from the local database, so roomList is current as soon as this
        // method returns.
        roomList.clear();
        roomList.addAll(levelSchema.fetchLevels(mJobId));

        if (roomList != null && !roomList.isEmpty()) {
            setRoomAdapter();

        }
        else
            setVisibility(false);
         // The network fetch runs 4 s after the cached levels are shown. A fetch requested from
         // the create dialog therefore reaches the server about 7 s after Create (3 s plus 4 s).
         // All calls post on one stored Handler, so onStop clears every pending fetch.
         if (handler == null) handler = new Handler();
        handler.postDelayed(() -> {
            swipe_refresh.setRefreshing(true);
            if (HelperMethods.checkNetwork(mContext)) {
                Log.e("callFetchRooms", "callFetchRooms");
                RoomRequestModel roomRequestModel = new RoomRequestModel();
                roomRequestModel.setJobID(mJobId);

                ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
                // With an empty header map no request is sent and the spinner is simply stopped.
                Map<String, String> value = getHeaderValue(0);
                if (!value.isEmpty()) {
                    apiInterface.fetchRooms(value, roomRequestModel).enqueue(new Callback<RoomResponseModel>() {
                        @Override
                        public void onResponse(Call<RoomResponseModel> call, Response<RoomResponseModel> response) {
                            swipe_refresh.setRefreshing(false);

                            // A non-2xx response only stops the spinner; the grid keeps what the
                            // local phase showed.
                            if (response.isSuccessful()) {

                                RoomResponseModel roomResponseModel = response.body();

                                if (roomResponseModel != null) {
                                    // The error code is handed to logoutFromApp before any data is
                                    // used.
                                    logoutFromApp(roomResponseModel.getErrorCode());
                                    List<RoomLevel> roomLevelList = roomResponseModel.getData();
                                    LevelSchema levelSchema = new LevelSchema(mContext);
                                    RoomSchema roomSchema = new RoomSchema(mContext);
                                    // The server levels and their rooms are written into the
                                    // database only when the list is non-empty, so an empty answer
                                    // leaves stored rows untouched.
                                    if (roomLevelList != null && !roomLevelList.isEmpty()) {
                                        levelSchema.addLevels(roomLevelList, mJobId);
                                        roomSchema.addRoomsFromLevels(roomLevelList);

                                    }

                                    if (roomResponseModel.isSuccess()) {
                                        // A null list becomes an empty one, and the adapter is
                                        // rebuilt on a post to the UI queue.
                                        roomList = roomLevelList != null ? roomLevelList : new ArrayList<>();

                                        swipe_refresh.post(() -> setRoomAdapter());
                                    } else {
                                        Log.e("Visibility", "Visibility1");
                                        HelperMethods.showToast(roomResponseModel.getMessage(), mContext);
                                        setVisibility(false);
                                    }
                                } else {
                                    HelperMethods.showGeneralSWWToast(mContext);
                                    Log.e("Visibility", "Visibility2");
                                    setVisibility(false);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<RoomResponseModel> call, Throwable t) {
                            swipe_refresh.setRefreshing(false);
                            t.printStackTrace();
                            HelperMethods.showGeneralSWWToast(mContext);
                            Log.e("Visibility", "Visibility4");
                            setVisibility(false);
                        }
                    });
                } else {
                    swipe_refresh.setRefreshing(false);
                }
            } else {
                Log.e("Visibility", "Visibility5-" + mJobId);
                swipe_refresh.setRefreshing(false);
                // Offline, the database is read again, so levels saved during the delay also
                // appear.
                LevelSchema roomSchema = new LevelSchema(mContext);
                roomList.clear();
                roomList.addAll(roomSchema.fetchLevels(mJobId));
                Log.e("alllevelFetch", "" + roomSchema.fetchAllLevels().size());
                Log.e("levelFetch", "" + roomList.size());
                // The loop only writes each level's rooms, name and ids to the log.
                for (int i = 0; i < roomList.size(); i++) {
                    Log.e("levelFetch1", "" + roomList.get(i).getRooms());
                    Log.e("levelFetch2", "" + roomList.get(i).getLevelName());
                    Log.e("levelFetch2", "" + roomList.get(i).getLevelID());
                    Log.e("levelFetch3", "" + roomList.get(i).getdBId());

                }
                if (roomList != null && !roomList.isEmpty()) {
                    setRoomAdapter();
                } else
                    setVisibility(false);

            }
        }, 4000);
    }


    public void callAddEditRooms(RoomLevel roomLevel, String roomName) {

        if (HelperMethods.checkNetwork(mContext)) {
            swipe_refresh.setRefreshing(true);

            AddEditRoomRequestModel addEditRoomRequestModel = new AddEditRoomRequestModel();
            addEditRoomRequestModel.setLevelID(roomLevel.getLevelID());
            addEditRoomRequestModel.setRoomName(roomName);
            addEditRoomRequestModel.setRoomID(0);
            addEditRoomRequestModel.setDbId(0);

            HelperMethods.getAppClassInstance(mContext).getApiInterface().addEditRoom(getHeaderValue(0), addEditRoomRequestModel).enqueue(new Callback<AddEditRoomResponseModel>() {
                @Override
                public void onResponse(Call<AddEditRoomResponseModel> call, Response<AddEditRoomResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        AddEditRoomResponseModel addEditRoomResponseModel = response.body();

                        if (addEditRoomResponseModel != null) {
                            logoutFromApp(addEditRoomResponseModel.getErrorCode());
                            if (addEditRoomResponseModel.isSuccess()) {
                                for (int i = 0; i < roomList.size(); i++) {
                                    // Levels are matched with RoomLevel.equals; each match gets
                                    // the new room and a full adapter refresh.
                                    if (roomList.get(i).equals(roomLevel)) {
                                        roomList.get(i).getRooms().add(new Rooms(addEditRoomResponseModel.getData().getRoomID(), roomName));
                                        roomAdapter.notifyParentDataSetChanged(true);
                                        setVisibility(true);
                                    }
                                }
                                Log.e("addRmName", roomName + "-" + addEditRoomResponseModel.getData().getDbId() + "-" + addEditRoomResponseModel.getData().getLevelID() + "-" + addEditRoomResponseModel.getData().getRoomID());

                                // The local copy takes the db id, level id and room id from the
                                // response, with 0 as the flag argument.
                                saveRoomData(false, roomName, addEditRoomResponseModel.getData().getDbId(), addEditRoomResponseModel.getData().getLevelID(), addEditRoomResponseModel.getData().getRoomID());
                                roomAdapter.notifyDataSetChanged();
                            } else {
                                HelperMethods.showToast(addEditRoomResponseModel.getMessage(), mContext);
                                setVisibility(false);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                            setVisibility(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AddEditRoomResponseModel> call, Throwable t) {
                    swipe_refresh.setRefreshing(false);
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                    setVisibility(false);
                }
            });

        } else {
            Log.e("offlineSaveRoom", "roomName:" + roomName + " dbID:" + roomLevel.getdBId() + " lvlID:" + roomLevel.getLevelID()
                    + " rID" + 0);
            // Offline the room id is 0 and the level's own db id and level id are stored.
            saveRoomData(true, roomName, roomLevel.getdBId(), roomLevel.getLevelID(), 0);
        }

    }

    private void saveRoomData(boolean isOffline, String roomName, int dBId, int levelID, int roomID) {
        // Writes one room row for this job; the third addRoom argument is -1 when offline and 0
        // otherwise, and dBId is the level's or the response's db id.
        RoomSchema roomSchema = new RoomSchema(mContext);
        new LevelSchema(mContext);
        Log.e("RoomLevel", "" + roomLevel);
        Rooms room = new Rooms();
        room.setRoomName(roomName);
        room.setRoomID(roomID);
        room.setJobId(mJobId);
        if (isOffline)
            roomSchema.addRoom(room, levelID, -1, dBId);
        else
            roomSchema.addRoom(room, levelID, 0, dBId);

    }


    public void callAddEditLevel(String levelName, LevelTemplate levelTemplate) {
        // Creates a level for this job, then, for an imported template, one room per template room
        // name under the new level. Online these follow the server's answer; offline everything is
        // saved locally.
        if (HelperMethods.checkNetwork(mContext)) {
            swipe_refresh.setRefreshing(true);
            AddEditLevelRequestModel addEditLevelRequestModel = new AddEditLevelRequestModel();
            addEditLevelRequestModel.setJobID(mJobId);
            addEditLevelRequestModel.setLevelName(levelName);
            addEditLevelRequestModel.setDbId(0);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().addEditLevel(getHeaderValue(0), addEditLevelRequestModel).enqueue(new Callback<AddEditLevelResponseModel>() {
                @Override
                public void onResponse(Call<AddEditLevelResponseModel> call, Response<AddEditLevelResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        AddEditLevelResponseModel addEditLevelResponseModel = response.body();

                        if (addEditLevelResponseModel != null) {
                            logoutFromApp(addEditLevelResponseModel.getErrorCode());
                            if (addEditLevelResponseModel.isSuccess()) {
                                // saveLevelData ends by calling callFetchRooms, which reloads
                                // roomList from the database at once, so the level read next is
                                // the last row fetchLevels returns; template rooms go there only
                                // if the new level comes last.
                                saveLevelData(false, levelName, addEditLevelResponseModel);
                                if (levelTemplate != null && levelTemplate.getRoomNames() != null) {
                                    RoomLevel roomLevel = roomList.get(roomList.size() - 1);
                                    for (String roomName : levelTemplate.getRoomNames()) {
                                        // Each name starts its own callAddEditRooms; online the
                                        // requests are queued together and may finish in any
                                        // order.
                                        callAddEditRooms(roomLevel, roomName);
                                    }
                                }


                                if (roomAdapter != null) {
                                    roomAdapter.notifyDataSetChanged();
                                }
                            } else {
                                HelperMethods.showToast(addEditLevelResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AddEditLevelResponseModel> call, Throwable t) {
                    swipe_refresh.setRefreshing(false);
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            // Offline the level is saved with level id 0 and -1 as the db id argument, and
            // template rooms are then saved offline too.
            saveLevelData(true, levelName, null);
            if (levelTemplate != null && levelTemplate.getRoomNames() != null) {
                RoomLevel roomLevel = roomList.get(roomList.size() - 1);
                for (String roomName : levelTemplate.getRoomNames()) {
                    callAddEditRooms(roomLevel, roomName);
                }
            }
        }
    }

    private void saveLevelData(boolean isOffline, String levelName, AddEditLevelResponseModel addEditLevelResponseModel) {
        // Appends the new level to roomList, stores it with the server's level and db ids (online)
        // or 0 and -1 (offline), then reloads.
        LevelSchema levelSchema = new LevelSchema(mContext);
        RoomLevel roomLevel = new RoomLevel();
        if (isOffline)
            roomLevel.setLevelID(0);
        else
            roomLevel.setLevelID(addEditLevelResponseModel.getData().getLevelID());
        roomLevel.setJobID(mJobId);
        roomLevel.setLevelName(levelName);
        roomLevel.setRooms(new ArrayList<>());
        // The in-memory copy lasts only until callFetchRooms below clears roomList and refills it
        // from the database.
        roomList.add(roomLevel);

        Log.e("roomList", "DBID: " + roomList.get(roomList.size() - 1).getdBId()
                + "L Name: " + roomList.get(roomList.size() - 1).getLevelName() + " L id:" + roomList.get(roomList.size() - 1).getLevelID() + " S:" + roomList.size());
        if (isOffline)
            levelSchema.addLevel(roomLevel, mJobId, -1);
        else
            levelSchema.addLevel(roomLevel, mJobId, addEditLevelResponseModel.getData().getDbId());

        callFetchRooms();
    }


    private void setVisibility(boolean isVisible) {
        // true shows the grid and hides the empty-state text; false does the reverse.
        if (isVisible) {
            tv_no_data_found.setVisibility(View.GONE);
            rv_room.setVisibility(View.VISIBLE);
        } else {
            tv_no_data_found.setVisibility(View.VISIBLE);
            rv_room.setVisibility(View.GONE);
        }
    }

    private void setRoomAdapter() {
        // Posted so the refresh layout has been measured: a 1080 px width gives 1080 / 3 = 360 as
        // the cell width. Each call builds a new adapter around the current roomList, then
        // detaches and reattaches it so every item is bound again.
        swipe_refresh.post(() -> {
            width = swipe_refresh.getMeasuredWidth() / 3;
            roomAdapter = new RoomAdapter(mContext, roomList, width, height, this);
            setVisibility(true);
            rv_room.setAdapter(null);
            rv_room.setAdapter(roomAdapter);
            rv_room.invalidate();
        });

    }

    @Override
    public void onItemClickListener(int levelID, String levelName, Rooms rooms, int dbLevelID, int dbRoomID) {
        // Packs the tapped room, its level ids and db ids, every level, the sub-jobs and the job
        // for RoomDetailActivity; the answer comes back under REQ_ROOM_EDIT.
        mBundle = new Bundle();
        mBundle.putInt("key_level_id", levelID);
        mBundle.putString("key_level_name", levelName);
        mBundle.putParcelable("key_selected_room", rooms);
        mBundle.putParcelableArrayList("key_level_list", (ArrayList<? extends Parcelable>) roomList);
        mBundle.putParcelableArrayList("key_sub_jobs", (ArrayList<? extends Parcelable>) subJobList);
        mBundle.putInt("key_main_job_id", mJobId);
        mBundle.putInt("key_db_level_id", dbLevelID);
        mBundle.putInt("key_db_room_id", dbRoomID);
        mBundle.putParcelable("key_job_data", jobsData);
        startDesireIntent(RoomDetailActivity.class, mContext, true, Constants.REQ_ROOM_EDIT, mBundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.REQ_ROOM_EDIT) {
                if (data != null) {
                    // When the detail screen reports edited levels, its returned list replaces
                    // roomList's contents and the adapter refreshes before the reload below.
                    if (data.getBooleanExtra("key_level_list_updated", false)) {
                        roomList.clear();
                        roomList.addAll(data.getParcelableArrayListExtra("key_level_list"));
                        roomAdapter.notifyParentDataSetChanged(true);
                        setVisibility(true);
                    }

                }
            }
            // Any OK result, including camera captures, reloads the levels.
            callFetchRooms();
        }
    }

    @SuppressLint("SetTextI18n")
    private void bottomActionSheetCallback(boolean isVisible, View view) {
        RelativeLayout rl_add_folder = view.findViewById(R.id.rl_add_folder);
        CustomTextView tv_add_documents = view.findViewById(R.id.tv_add_documents);
        CustomTextView tv_upload_document = view.findViewById(R.id.tv_upload_document);
        CustomTextView tv_upload_image = view.findViewById(R.id.tv_upload_image);
        CustomTextView tv_upload_video = view.findViewById(R.id.tv_upload_video);
        CustomButton btn_cancel = view.findViewById(R.id.btn_cancel);
        CustomTextView tv_import_level = view.findViewById(R.id.tv_import_level);
        View view_import_level = view.findViewById(R.id.view_import_level);

        tv_upload_image.setVisibility(View.VISIBLE);
        tv_upload_video.setVisibility(View.VISIBLE);
        tv_import_level.setVisibility(View.VISIBLE);
        view_import_level.setVisibility(View.VISIBLE);
        btn_cancel.setOnClickListener(this);
        tv_add_documents.setOnClickListener(this);
        tv_upload_document.setOnClickListener(this);
        rl_add_folder.setOnClickListener(this);
        tv_upload_image.setOnClickListener(this);
        tv_upload_video.setOnClickListener(this);
        tv_import_level.setOnClickListener(this);
        // Overrides the layout's labels so the sheet reads as level and room actions.
        tv_add_documents.setText("Add Level");
        tv_upload_document.setText("Add Room");
        // The keyboard is hidden whether the sheet opens or closes.
        HelperMethods.hideKeyboard(mActivity);
        rl_add_folder.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        cl_main.setEnabled(!isVisible);
        fab_open_camera.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        rl_add_folder.setEnabled(isVisible);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the fetch that onStop removed, once, then clears the flag.
        if (fetchDropped) {
            fetchDropped = false;
            callFetchRooms();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops delayed fetches still pending on the shared handler, so they do not run after the
        // fragment stops; onStart runs one again. Posted runnables carry what 0.
        fetchDropped = handler.hasMessages(0);
        handler.removeCallbacksAndMessages(null);
    }
}
