/*
 * Shows one room of a job level, links to its notes, photos, videos and camera capture, and lets
 * the user rename the room or move it to another level. Intent extras read in initComponents fill
 * the fields that every outgoing bundle passes on, and setListener and prepareViews use the views
 * found there. An edit goes from popUpCreateRoom to callAddEditRooms. On success it updates the
 * local RoomSchema and then the in-memory levelList through refreshRoomDetails. onBackPressed
 * hands the updated flag, and the list when it changed, back to the calling screen.
 */
package com.telletra.dki.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telletra.dki.R;
import com.telletra.dki.cameranative.CameraXActivity;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.dbhelper.schemas.RoomSchema;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.room.AddEditRoomRequestModel;
import com.telletra.dki.model.room.AddEditRoomResponseModel;
import com.telletra.dki.model.room.RoomLevel;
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

public class RoomDetailActivity extends BaseActivity implements View.OnClickListener {
    String title = "";
    /**
     * levelId is compared with RoomLevel.getLevelID, while mDBLvlID is replaced by
     * RoomLevel.getdBId after an edit; roomId is copied from selectedRoom.
     */
    private int jobId, roomId, levelId = 0, mDBLvlID, mDBRoomID;
    private JobsData jobsData;
    private String levelName = "", roomName, selectedLvl;
    RelativeLayout rl_photo, rl_video, rl_notes;
    private CustomTextView tv_room_name;
    /**
     * Set only by the level spinner's selection listener in popUpCreateRoom, and passed as the
     * target level to callAddEditRooms.
     */
    private RoomLevel roomLevel;
    ImageView iv_setting;
    private Rooms selectedRoom = null;
    /**
     * Each level carries its own room list; refreshRoomDetails moves selectedRoom between these
     * lists, and onBackPressed returns the whole list.
     */
    private ArrayList<RoomLevel> levelList = null;
    private FloatingActionButton fab_add_media;
    private ConstraintLayout cl_main;
    private String defaultValue = "Inspected";
    private List<SubJob> subJobList;
    /**
     * Turned true by refreshRoomDetails and returned on back so the caller knows whether to take
     * the new level list.
     */
    private boolean isRoomUpdated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_detail);
    }

    @Override
    public void initComponents() {
        // Every key except the job id is read without a presence check, so an absent int key
        // yields Bundle's default of 0.
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
            levelId = mBundle.getInt("key_level_id");
            jobsData = mBundle.getParcelable("key_job_data");
            mDBLvlID = mBundle.getInt("key_db_level_id");
            mDBRoomID = mBundle.getInt("key_db_room_id");
            levelName = mBundle.getString("key_level_name");
            subJobList = mBundle.getParcelableArrayList("key_sub_jobs");
            // The toolbar title is the level name, not the room name; refreshRoomDetails changes
            // it when the room moves.
            title = levelName;
            selectedRoom = mBundle.getParcelable("key_selected_room");
            levelList = mBundle.getParcelableArrayList("key_level_list");
            // selectedRoom must be present whenever extras exist, since its id is read here
            // straight away.
            roomId = selectedRoom.getRoomID();
        }

        initializeToolbar(title, false);
        handleToolbarActions();

        rl_photo = findViewById(R.id.rl_photo);
        rl_video = findViewById(R.id.rl_video);
        rl_notes = findViewById(R.id.rl_notes);
        tv_room_name = findViewById(R.id.tv_room_name);
        iv_setting = findViewById(R.id.iv_setting);
        fab_add_media = findViewById(R.id.fab_add_media);
        cl_main = findViewById(R.id.cl_main);
    }

    @Override
    public void setListener() {
        rl_photo.setOnClickListener(this);
        rl_video.setOnClickListener(this);
        rl_notes.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        fab_add_media.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        // The room name label is left as laid out when no room was passed.
        if (selectedRoom != null) {
            tv_room_name.setText(selectedRoom.getRoomName());
        }
    }

    @Override
    public void onClick(View view) {
        // Handles both the screen's own views and the bottom sheet's views, which
        // bottomActionSheetCallback registers with this same listener.
        switch (view.getId()) {
            case R.id.rl_notes:
                mBundle = new Bundle();
                // The cast holds because subJobList is only ever assigned from
                // getParcelableArrayList, which returns an ArrayList.
                mBundle.putParcelableArrayList("key_sub_jobs", (ArrayList<? extends Parcelable>) subJobList);
                mBundle.putBoolean("key_is_xa", jobsData.isXA());
                mBundle.putBoolean("key_is_symb", jobsData.isSymb());
                mBundle.putParcelable("key_room_data", selectedRoom);
                mBundle.putInt("key_main_job_id", jobId);
                mBundle.putInt("key_level_id", levelId);
                mBundle.putInt("key_db_level_id", mDBLvlID);
                mBundle.putInt("key_db_room_id", mDBRoomID);
                startDesireIntent(RoomNotesActivity.class, mContext, false, 0, mBundle);
                break;
            case R.id.rl_photo:
                openRoomMediaIntent(true);
                break;
            case R.id.rl_video:
                openRoomMediaIntent(false);
                break;
            case R.id.iv_setting:
                // Editing needs a connection up front: offline, a toast is shown and the edit
                // dialog never opens.
                if (HelperMethods.checkNetwork(mContext)) {
                    popUpCreateRoom();
                } else {
                    HelperMethods.showGeneralNICToast(mContext);
                }
                break;
            // The two sheet options map to loadCamera with false for an image and true for a
            // video.
            case R.id.tv_upload_image:
                loadCamera(false);
                break;
            case R.id.tv_upload_video:
                loadCamera(true);
                break;
            case R.id.btn_cancel:
                bottomActionSheetCallback(false);
                break;
            case R.id.fab_add_media:
                bottomActionSheetCallback(true);
                break;
        }
    }

    private void loadCamera(final boolean mediaCaptureType) {
        // Before Android 13 the camera needs storage read access as well, and video adds audio
        // recording. From Android 13 on, storage is dropped, leaving camera alone for photos or
        // camera plus audio for video.
        String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (mediaCaptureType)
            permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = new String[]{Manifest.permission.CAMERA};
            if (mediaCaptureType)
                permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        }
        // When all permissions are already held, capture starts at once; otherwise it starts from
        // the permissionGranted callback.
        if (!isPermissionsGranted(mContext, permission)) {
            askCompactPermissions(permission, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    cameraIntent(mediaCaptureType);
                }

                // A plain denial does nothing, so the user can tap the option again to be asked
                // once more.
                @Override
                public void permissionDenied() {

                }

                // Once the permissions are permanently refused, the only way forward is the system
                // settings screen, reached from this dialog's positive button.
                @Override
                public void permissionForeverDenied() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.permission_needed);
                    builder.setMessage(R.string.camera_permission);
                    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //move to settings
                            openSettingsApp(mContext);
                        }
                    });
                    builder.setNegativeButton(R.string.btn_cancel, null);
                    builder.show();
                }
            });
        } else {
            cameraIntent(mediaCaptureType);
        }
    }

    private void cameraIntent(final boolean mediaCaptureType) {
        // The sheet is closed before capture, so returning from the camera shows the add button
        // again.
        bottomActionSheetCallback(false);
        mBundle = new Bundle();
        mBundle.putBoolean("key_media_capture_type", mediaCaptureType);
        mBundle.putBoolean("key_is_from_room", true);
        mBundle.putInt("key_level_id", levelId);
        mBundle.putString("key_level_name", levelName);
        mBundle.putParcelable("key_selected_room", selectedRoom);
        mBundle.putInt("key_main_job_id", jobId);
        mBundle.putInt("key_db_level_id", mDBLvlID);
        mBundle.putInt("key_db_room_id", mDBRoomID);
        mBundle.putParcelable("key_job_data", jobsData);
        // Launched with the capture request code, and carries the level, room and job ids so the
        // captured media can be filed against this room.
        startDesireIntent(CameraXActivity.class, mContext, true, Constants.REQ_CAPTURE_MEDIA, mBundle);
    }

    /**
     * Finds the sheet's views on each call, limits it to the image and video options, and switches
     * between the open and closed states. With true, the sheet shows, the add button hides and the
     * main layout is disabled; false does the reverse.
     */
    private void bottomActionSheetCallback(boolean isVisible) {
        final RelativeLayout rl_add_folder = findViewById(R.id.rl_add_folder);
        CustomTextView tv_add_documents = findViewById(R.id.tv_add_documents);
        CustomTextView tv_upload_documents = findViewById(R.id.tv_upload_document);
        CustomTextView tv_upload_image = findViewById(R.id.tv_upload_image);
        CustomTextView tv_upload_video = findViewById(R.id.tv_upload_video);
        CustomButton btn_cancel = findViewById(R.id.btn_cancel);

        tv_upload_image.setVisibility(View.VISIBLE);
        tv_upload_video.setVisibility(View.VISIBLE);
        tv_add_documents.setVisibility(View.GONE);
        tv_upload_documents.setVisibility(View.GONE);
        btn_cancel.setOnClickListener(this);
        // A listener on the sheet's background makes it consume taps; its id has no case in
        // onClick, so such taps do nothing.
        rl_add_folder.setOnClickListener(this);
        tv_upload_image.setOnClickListener(this);
        tv_upload_video.setOnClickListener(this);
        HelperMethods.hideKeyboard(mActivity);

        rl_add_folder.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
        cl_main.setEnabled(!isVisible);
        fab_add_media.setVisibility((isVisible) ? View.GONE : View.VISIBLE);
        rl_add_folder.setEnabled(isVisible);
    }

    private void openRoomMediaIntent(boolean isPhotos) {
        Log.e("openRoomMediaIntent", "" + levelList.size());
        mBundle = new Bundle();
        // Photos or videos are chosen by the boolean flag; the rest of the bundle matches what
        // cameraIntent sends.
        mBundle.putBoolean("key_room_media_photos", isPhotos);
        mBundle.putInt("key_level_id", levelId);
        mBundle.putString("key_level_name", levelName);
        mBundle.putParcelable("key_selected_room", selectedRoom);
        mBundle.putInt("key_main_job_id", jobId);
        mBundle.putInt("key_db_level_id", mDBLvlID);
        mBundle.putInt("key_db_room_id", mDBRoomID);
        mBundle.putParcelable("key_job_data", jobsData);

        // Started without a result, unlike the camera screen.
        startDesireIntent(RoomMediaActivity.class, mContext, false, 0, mBundle);
    }

    private void popUpCreateRoom() {
        // Uses the framework AlertDialog and reuses the add-room layout, relabelled for editing
        // and pre-filled with the current name.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        LayoutInflater dialogFactory = this.getLayoutInflater();
        View dialogView = dialogFactory.inflate(R.layout.dialog_room_add, null);
        builder.setView(dialogView);

        Spinner spinnerLevel = dialogView.findViewById(R.id.spinner_level);
        CustomButton btnCreate = dialogView.findViewById(R.id.btn_create);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        CustomEditText et_roomName = dialogView.findViewById(R.id.et_room_name);
        CustomTextView tv_create_room = dialogView.findViewById(R.id.tv_create_room);
        tv_create_room.setText("Edit Rooms");
        btnCreate.setText(getResources().getString(R.string.btn_edit));
        et_roomName.setText(selectedRoom.getRoomName());
        final android.app.AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // ArrayAdapter shows each RoomLevel through its toString in both the closed and drop-down
        // rows.
        ArrayAdapter<RoomLevel> dataAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, levelList);
        dataAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinnerLevel.setAdapter(dataAdapter);

        // Finds the index of the first level whose id equals levelId. For level ids 5, 7 and 9
        // with levelId 7, the loop stops at i = 1 and the spinner opens on the room's current
        // level.
        if (levelList != null) {
            int i = 0;
            for (RoomLevel level : levelList) {
                if (level.getLevelID() == levelId) {
                    break;
                }
                i++;
            }
            spinnerLevel.setSelection(i);
        }
        spinnerLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The only place roomLevel is set, so the edit sends whichever level the spinner
                // last reported.
                roomLevel = (RoomLevel) adapterView.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnCreate.setOnClickListener(v -> {
            roomName = et_roomName.getText().toString();
            // The name must pass checkForValidString and contain only letters, digits, dot,
            // underscore, space, parentheses or hyphen. For example, "Kitchen (2)" is accepted,
            // while "Kitchen#2" keeps the dialog open and shows an error.
            if (HelperMethods.checkForValidString(et_roomName.getText().toString()) &&
                    et_roomName.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")) {
                // Network is checked again because it may have dropped while the dialog was open;
                // either way the edit dialog closes after valid input.
                if (HelperMethods.checkNetwork(mContext)) {
                    callAddEditRooms(roomLevel, roomName);
                } else {
                    dismissDialog();
                    HelperMethods.showGeneralNICToast(mContext);
                }
                dialog.dismiss();
            } else
                et_roomName.setError(getString(R.string.please_enter_room_name));
        });
        // Tapping the field clears an earlier validation error.
        et_roomName.setOnClickListener(view -> et_roomName.setError(null));
        iv_close.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Shows the progress dialog, then sends level id, new name and room id to the server when
     * online. If offline, it writes the change straight to the local room table.
     */
    public void callAddEditRooms(RoomLevel roomLevel, String roomName) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            AddEditRoomRequestModel addEditRoomRequestModel = new AddEditRoomRequestModel();
            addEditRoomRequestModel.setLevelID(roomLevel.getLevelID());
            addEditRoomRequestModel.setRoomName(roomName);
            addEditRoomRequestModel.setRoomID(selectedRoom.getRoomID());

            // The request is asynchronous; everything after it runs in the callback.
            Call<AddEditRoomResponseModel> callResponse = HelperMethods.getAppClassInstance(mContext).getApiInterface().addEditRoom(getHeaderValue(0), addEditRoomRequestModel);
            callResponse.enqueue(new Callback<AddEditRoomResponseModel>() {
                @Override
                public void onResponse(Call<AddEditRoomResponseModel> call, Response<AddEditRoomResponseModel> response) {
                    // The progress dialog is dismissed first on every response path, matching the
                    // showDialog at the start.
                    dismissDialog();
                    if (response.isSuccessful()) {
                        AddEditRoomResponseModel addRoomResponseModel = response.body();
                        if (addRoomResponseModel != null) {
                            if (addRoomResponseModel.isSuccess()) {
                                final RoomSchema roomSchema = new RoomSchema(mContext);
                                // The local database is updated before the in-memory list, and the
                                // schema is closed only after the screen refresh.
                                roomSchema.reassignRoom(selectedRoom.getRoomID(), roomLevel.getLevelID(), roomName);

                                refreshRoomDetails(roomLevel, roomName);
                                roomSchema.closeDB();
                            } else {
                                // When the server rejects the edit, its message is shown and
                                // neither the database nor the list changes.
                                HelperMethods.showToast(addRoomResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<AddEditRoomResponseModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    // A network or parsing failure leaves all data unchanged and shows a general
                    // error.
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            // Offline path: the move is applied locally only, with the same local call and refresh
            // as the success path.
            dismissDialog();
            final RoomSchema roomSchema = new RoomSchema(mContext);
            roomSchema.reassignRoom(selectedRoom.getRoomID(), roomLevel.getLevelID(), roomName);
            roomSchema.closeDB();

            refreshRoomDetails(roomLevel, roomName);
        }
    }

    /**
     * Marks the room as updated and adopts the new level's id, name and database id. It then
     * removes selectedRoom, matched with equals, from every level's room list. It renames it and
     * appends it to the level equal to the chosen one. For example, moving a room from level A to
     * level B takes it out of A's list and adds it to B's under the new name.
     */
    private void refreshRoomDetails(RoomLevel level, String roomName) {
        isRoomUpdated = true;
        levelId = level.getLevelID();
        levelName = level.getLevelName();
        mDBLvlID = level.getdBId();
        for (int i = 0; i < levelList.size(); i++) {
            RoomLevel object = levelList.get(i);
            updateToolbarTitle(level.getLevelName());
            tv_room_name.setText(roomName);
            for (int j = 0; j < object.getRooms().size(); j++) {
                if (object.getRooms().get(j).equals(selectedRoom))
                    object.getRooms().remove(selectedRoom);
            }
            if (object.equals(level)) {
                selectedRoom.setRoomName(roomName);
                levelList.get(i).getRooms().add(selectedRoom);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK. The level list is attached only after an edit, while the
        // updated flag is always attached so the caller can tell the two cases apart.
        Intent resultIntent = new Intent();
        if (isRoomUpdated)
            resultIntent.putExtra("key_level_list", levelList);
        resultIntent.putExtra("key_level_list_updated", isRoomUpdated);
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
    }
}
