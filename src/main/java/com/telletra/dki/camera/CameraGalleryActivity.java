/*
 * Shows the photos or videos just captured or picked in a grid, lets the user attach them to a
 * level or room of a job, then stores them locally and uploads them in batches. The upload button
 * calls callFetchRooms, which builds levelList from the server or the local DB and then opens the
 * chooser dialog. The dialog may first create a level and/or room, on the server or only locally,
 * and then hands off to callMediaUpload. callMediaUpload runs saveData on a worker thread to
 * insert one media row per file. It then either returns the new row ids to the caller or sends
 * base64 batches one after another through callUploadMedia and batchUpdate. levelList must exist
 * before the dialog opens, and dbIdList must be filled before any batch is built.
 */
package com.telletra.dki.camera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.adapter.CameraGalleryAdapter;
import com.telletra.dki.cameranative.CameraXActivity;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomCheckBox;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MultiSelectionSpinner;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.dbhelper.schemas.RoomSchema;
import com.telletra.dki.model.UserPermission;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.media.CommonMediaResponseModel;
import com.telletra.dki.model.media.MediaLevelRequestModel;
import com.telletra.dki.model.media.MediaLevelResponseModel;
import com.telletra.dki.model.media.MediaNew;
import com.telletra.dki.model.room.AddEditLevelRequestModel;
import com.telletra.dki.model.room.AddEditLevelResponseModel;
import com.telletra.dki.model.room.AddEditRoomRequestModel;
import com.telletra.dki.model.room.AddEditRoomResponseModel;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.room.RoomRequestModel;
import com.telletra.dki.model.room.RoomResponseModel;
import com.telletra.dki.model.room.Rooms;
import com.telletra.dki.model.sub_details.MediaFlag;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.FileUtils;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements UnselectImageListener so the grid adapter can report a removed item through
 * deleteImage.
 */
public class CameraGalleryActivity extends BaseActivity implements View.OnClickListener, UnselectImageListener {

  private static final String TAG = "CameraGalleryActivity";
  private GridView gvGallery;
  private CameraGalleryAdapter galleryAdapter;
  private Button mBtnUpload;
  private CustomTextView photoCounter;
  /**
   * Media to show and upload; index i here lines up with dbIdList[i] once saveData has run.
   */
  private List<Uri> capturedMediaPathList = new ArrayList<>();
  /**
   * True when the caller is the media section; for photos this makes callMediaUpload only save
   * locally and return the row ids.
   */
  private boolean isDirectlyFromMediaSection = false;
  private List<String> fileNameMediaList = new ArrayList<>();
  /**
   * Request code matched in onActivityResult for a multi-pick result.
   */
  int PICK_IMAGE_MULTIPLE = 1;
  private ProgressDialog progressDialog;
  private int mJobID = 0;
  /**
   * Server level id chosen in the dialog; -1 means "Select Level" or nothing, -2 means "+ Add
   * Level", 0 is a level stored only offline.
   */
  private int mLevelID = 0;
  /**
   * Server room id chosen in the dialog, with the same sentinels as mLevelID: -1 for none and -2
   * for "+ Add Room".
   */
  private int mRoomID = 0;
  private int mDBRoomID = 0;
  private int mDBLvlID = 0;
  private String friendlyId = "";
  private String levelName = "";
  /**
   * Spinner index of the chosen level; index 0 is "Select Level" and index 1 is "+ Add Level", so
   * only values above 1 mark an existing level in callAddEditRooms.
   */
  private int existingLevelPosition = -1;
  private String mDescription = null;
  private boolean mIsXASymb = false;
  private boolean mIsFlagEstimating = false;
  private List<MultipartBody.Part> mMultiParts = new ArrayList<>();
  private HashMap<String, RequestBody> mPartMap = new HashMap<>();
  boolean mediaCaptureType;
  /**
   * Level last picked in the level spinner; goFurther reads its server id when adding a room to
   * it.
   */
  private RoomLevel roomLevel;
  /**
   * Local row ids returned by saveData, read by position in getMediaBatch.
   */
  private long[] dbIdList;
  private JobsData jobData;
  /**
   * Spinner source: placeholder rows first, then stored levels; saveRoomData and saveLevelData
   * replace it with only the stored levels.
   */
  private List<RoomLevel> levelList;
  /**
   * Nullable flags: null means the launching bundle had no such key, and saveData then leaves that
   * flag of the media item unset.
   */
  Boolean isCauseOfLoss;
  Boolean isUnrelatedDamage;
  Boolean isSalvage;
  Boolean isEvidence;
  // for batch upload
  int batch, batchCount = 0;
  /**
   * Level id from the launching bundle when it came from a room screen; used to preselect the
   * level spinner.
   */
  private int levelId = 0;
  private Rooms selectedRoom = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_camera_gallery);
  }

  /**
   * Reads every launch parameter from mBundle, so it must run before any other method here uses
   * them; the level and room keys are read only when key_is_from_room is set.
   */
  @Override
  public void initComponents() {
    Button retake = findViewById(R.id.retakeCG);
    gvGallery = findViewById(R.id.gvCG);
    mBtnUpload = findViewById(R.id.uploadCG);
    photoCounter = findViewById(R.id.photoCounterTVCG);
    if (mBundle.getBoolean("key_is_from_room")) {
      levelId = mBundle.getInt("key_level_id");
      levelName = mBundle.getString("key_level_name");
      mDBLvlID = mBundle.getInt("key_db_level_id");
      mDBRoomID = mBundle.getInt("key_db_room_id");
      selectedRoom = mBundle.getParcelable("key_selected_room");
    }
    capturedMediaPathList = mBundle.getParcelableArrayList("key_media_path_list");
    fileNameMediaList = mBundle.getStringArrayList("key_media_file_name_list");
    jobData = mBundle.getParcelable("key_job_data");

    mBtnUpload.setOnClickListener(this);
    retake.setOnClickListener(this);
    // Set to true for videos and false for photos; it chooses the counter label, hides the
    // estimating checkbox and sets the stored media type.
    mediaCaptureType = mBundle.containsKey("key_media_capture_type") && mBundle.getBoolean("key_media_capture_type", false);

    // Keeps the default 0 when the caller passed no job id.
    mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;

    isDirectlyFromMediaSection = mBundle.containsKey("key_media_section_direct_capture") && mBundle.getBoolean("key_media_section_direct_capture", false);
    // Each flag below stays null, rather than false, when its key is absent.
    isCauseOfLoss = mBundle.containsKey("key_cause_of_loss") ? mBundle.getBoolean("key_cause_of_loss", false) : null;
    isUnrelatedDamage = mBundle.containsKey(MediaSchema.KEY_IS_UNRELATED_DAMAGE) ? mBundle.getBoolean(MediaSchema.KEY_IS_UNRELATED_DAMAGE, false) : null;
    isSalvage = mBundle.containsKey(MediaSchema.KEY_IS_SALVAGE) ? mBundle.getBoolean(MediaSchema.KEY_IS_SALVAGE, false) : null;
    isEvidence = mBundle.containsKey(MediaSchema.KEY_IS_EVIDENCE) ? mBundle.getBoolean(MediaSchema.KEY_IS_EVIDENCE, false) : null;

    //Set View Adapter
    galleryAdapter = new CameraGalleryAdapter(getApplicationContext(), capturedMediaPathList, fileNameMediaList, this);
    gvGallery.setAdapter(galleryAdapter);
    // Uses the horizontal spacing as the vertical spacing and as a top margin, so the grid gap is
    // even on all sides.
    gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
    mlp.setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);

    if (mediaCaptureType) {
      photoCounter.setText(capturedMediaPathList.size() + " Video(s)");
    } else {
      photoCounter.setText(capturedMediaPathList.size() + " Photo(s)");
    }

  }

  /**
   * Replaces the shown list with the items returned by a multi-pick; any other result, a non-OK
   * code or null data, only shows a toast.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    try {
      if ((requestCode == PICK_IMAGE_MULTIPLE) && (resultCode == RESULT_OK) && (null != data)) {
        // Clip data is present when several items were chosen; otherwise a single URI comes in
        // getData.
        if (data.getClipData() != null) {
          // Get the clipdata, if multiple photos is selected
          Log.e(TAG, "Clipped Data - Multiple");
          ClipData mClipData = data.getClipData();
          // A fresh list is used, so earlier items are dropped and only the picked ones remain.
          capturedMediaPathList = new ArrayList<>();
          mBtnUpload.setVisibility(View.VISIBLE);
          for (int i = 0; i < mClipData.getItemCount(); i++) {
            ClipData.Item item = mClipData.getItemAt(i);
            Uri uri = item.getUri();
            capturedMediaPathList.add(uri);
            // Takes the URI and converts the absolute path
            String getPath = HelperMethods.getPath(mContext, uri, false, false);
            //Converts to URI format
            File dataFile = new File(getPath);
            capturedMediaPathList.set(capturedMediaPathList.size() - 1, Uri.fromFile(dataFile.getAbsoluteFile()));
          }
        } else if (data.getData() != null) {
          // Get the uri data if only one photo is selected
          Log.e(TAG, "Single Data - One");
          Uri mImageUri = data.getData();
          Log.e("clip", "::here");
          capturedMediaPathList = new ArrayList<>();
          capturedMediaPathList.add(mImageUri);
          Log.e("clip", "::here:" + mImageUri);
          // Takes the URI and converts the absolute path
          String getPath = HelperMethods.getPath(mContext, mImageUri, false, false);
          //Converts to URI format
          File dataFile = new File(getPath);
          capturedMediaPathList.set(capturedMediaPathList.size() - 1, Uri.fromFile(dataFile.getAbsoluteFile()));
        }
        //update adapter
        galleryAdapter = new CameraGalleryAdapter(getApplicationContext(), capturedMediaPathList, fileNameMediaList, this);
        gvGallery.setAdapter(galleryAdapter);
        gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
        ViewGroup.MarginLayoutParams mlp2 = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
        mlp2.setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);
      } else {
        Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void prepareViews() {

  }

  @Override
  public void setListener() {

  }

  /**
   * Creates a room under levelIdForRoom on the server, or only locally when offline, then
   * continues with callMediaUpload for that level and room. On any server error it sets notWorking
   * back to true so the upload button works again.
   */
  public void callAddEditRooms(int levelIdForRoom, String roomName, AlertDialog alertDialog,
      CustomEditText customEditTextLevel, CustomEditText customEditTextRoom) {
    if (HelperMethods.checkNetwork(mContext)) {
      AddEditRoomRequestModel reqModel = new AddEditRoomRequestModel();
      // Room id 0 and DB id 0 ask the server for a new room, not an edit.
      reqModel.setLevelID(levelIdForRoom);
      reqModel.setRoomName(roomName);
      reqModel.setRoomID(0);
      reqModel.setDbId(0);

      HelperMethods.getAppClassInstance(mContext)
          .getApiInterface()
          .addEditRoom(getHeaderValue(0), reqModel)
          .enqueue(new Callback<AddEditRoomResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<AddEditRoomResponseModel> call,
                Response<AddEditRoomResponseModel> response) {
              Log.e(TAG, "/roomEdit onResponse method");
              if (response.isSuccessful()) {
                AddEditRoomResponseModel resModel = response.body();
                if (resModel != null) {
                  logoutFromApp(resModel.getErrorCode());
                  if (resModel.isSuccess()) {
                    RoomLevel rLevel = null;
                    // Adds the new room to the cached level; saveRoomData then reloads levelList
                    // from the DB anyway.
                    for (int i = 0; i < levelList.size(); i++) {
                      if (levelList.get(i).getLevelID() == levelIdForRoom) {
                        levelList.get(i).getRooms().add(new Rooms(resModel.getData().getRoomID(), roomName));
                        rLevel = levelList.get(i);
                      }
                    }
                    Log.e("addRmName", roomName + "-" + resModel.getData().getDbId() + "-" + resModel.getData().getLevelID() + "-" + resModel.getData().getRoomID());
                    // Stores the room locally with the server ids; this reload removes the
                    // placeholder rows from levelList.
                    saveRoomData(false, roomName, resModel.getData().getDbId(), resModel.getData().getLevelID(),
                            resModel.getData().getRoomID());
                    Log.e(TAG, "Is Level selected -> : " + (rLevel != null ? "True" : "False"));
                    if (rLevel != null) {
                      // The level is found again by id because saveRoomData replaced the objects
                      // in levelList.
                      for (RoomLevel tempItem : levelList) {
                        if (tempItem.getLevelID() == levelIdForRoom) {
                          rLevel = tempItem;
                          break;
                        }
                      }
                      // The newest room must be last in the level's room list for its local DB id
                      // to be taken here.
                      mDBRoomID = rLevel.getRooms().get(rLevel.getRooms().size() - 1).getDbId();
                    }
                    callMediaUpload(alertDialog, customEditTextLevel, customEditTextRoom,
                            resModel.getData().getLevelID(), resModel.getData().getRoomID());
                  } else {
                    notWorking = true;
                    HelperMethods.showToast(resModel.getMessage(), mContext);
                  }
                } else {
                  notWorking = true;
                  HelperMethods.showGeneralSWWToast(mContext);
                }
              } else {
                notWorking = true;
              }
            }

            @Override
            public void onFailure(@NonNull Call<AddEditRoomResponseModel> call, @NonNull Throwable t) {
              notWorking = true;
              Log.e(TAG, "/roomEdit onFailure method - msg: " + t);
              HelperMethods.showGeneralSWWToast(mContext);
            }
          });
    } else {
      RoomLevel rLevel;
      // Offline, an index above 1 means an existing level was chosen. Otherwise the level is the
      // one just added by callAddEditLevel, which is last in the list.
      if (existingLevelPosition > 1) {
        rLevel = levelList.get(existingLevelPosition);
      } else {
        rLevel = levelList.get(levelList.size() - 1);
      }

      Log.e("offlineSaveRoom", "roomName:" + roomName + " dbID:" + roomLevel.getdBId() + "::" + rLevel.getdBId() + " lvlID:" + roomLevel.getLevelID() + "::" + rLevel.getLevelID() + " rID" + 0);
      // Offline rooms are stored with room id 0, since the server has not assigned one yet.
      saveRoomData(true, roomName, rLevel.getdBId(), rLevel.getLevelID(), 0);
      if (existingLevelPosition > 1) {
        for (RoomLevel tempItem : levelList) {
          if (tempItem.getLevelID() == levelIdForRoom) {
            rLevel = tempItem;
            break;
          }
        }
      } else {
        rLevel = levelList.get(levelList.size() - 1);
      }

      // As in the online branch, the last room of the level is taken as the new one, giving its
      // local DB id to saveData.
      mDBRoomID = rLevel.getRooms().get(rLevel.getRooms().size() - 1).getDbId();
      // Offline the room id passed on is 0, which saveData records and getMediaBatch sends as
      // null.
      callMediaUpload(alertDialog, customEditTextLevel, customEditTextRoom,
              levelList.get(levelList.size() - 1).getLevelID(), 0);
    }
  }

  /**
   * Saves all media locally on a worker thread, since the DB inserts cannot run on the UI thread,
   * then returns to the UI thread for dialog and result work. Does nothing when the list is null.
   */
  private void callMediaUpload(AlertDialog alertDialog, CustomEditText customEditTextLevel,
                               CustomEditText customEditTextRoom, int levelIDToPass, int roomIDToPass) {
    if (capturedMediaPathList != null) {
      // Photos taken from the media section are only saved. The caller gets key_upload_media_list
      // with the new DB ids and handles the upload itself.
      if (!mediaCaptureType && this.isDirectlyFromMediaSection) {
        new Thread() {
          @Override
          public void run() {
            dbIdList = saveData(null, levelIDToPass, roomIDToPass);
            runOnUiThread(() -> {
              alertDialog.dismiss();
              Intent intent = new Intent();
              Bundle bundle = new Bundle();
              bundle.putBoolean("key_reload_media_list", true);
              bundle.putLongArray("key_upload_media_list", dbIdList);
              intent.putExtras(bundle);
              setResult(RESULT_OK, intent);
              finish();
            });
          }
        }.start();
      } else {
        new Thread() {
          @Override
          public void run() {
            dbIdList = saveData(null, levelIDToPass, roomIDToPass);
            runOnUiThread(() -> {
              // Example: 23 files give ceil(23 / 10.0) = 3 requests; batchCount then goes 0, 1, 2.
              batch = (int) Math.ceil(capturedMediaPathList.size() / 10.0);
              callUploadMedia(alertDialog, levelIDToPass, roomIDToPass);
            });
          }
        }.start();
      }
    }
  }

  //save rooms to the local db
  private void saveRoomData(boolean checkSave, String roomName, int dataId, int levelID, int roomID) {
    RoomSchema roomSchema = new RoomSchema(mContext);
    LevelSchema levelSchema = new LevelSchema(mContext);
    Log.e("RoomLevel", "" + roomLevel);
    if (!checkSave) {
      Rooms rooms = new Rooms();
      rooms.setRoomName(roomName);
      rooms.setRoomID(roomID);
      rooms.setJobId(mJobID);
      roomSchema.addRoom(rooms, levelID, 0, dataId);
      levelList.clear();
      levelList.addAll(levelSchema.fetchLevels(mJobID));
    } else {
      Rooms rooms = new Rooms();
      rooms.setRoomName(roomName);
      rooms.setRoomID(roomID);
      rooms.setJobId(mJobID);
      roomSchema.addRoom(rooms, levelID, -1, dataId);
      levelList.clear();
      levelList.addAll(levelSchema.fetchLevels(mJobID));
    }

  }

  /**
   * Creates a level, on the server when online or only locally when offline. If isAddRoom is set
   * it chains to callAddEditRooms with the new level's id, otherwise it goes straight to
   * callMediaUpload with room id -1.
   */
  public void callAddEditLevel(String levelName,
                               String roomName,
                               Boolean isAddRoom,
                               AlertDialog alertDialog,
                               CustomEditText customEditTextLevel,
                               CustomEditText customEditTextRoom) {
    if (HelperMethods.checkNetwork(mContext)) {
      AddEditLevelRequestModel reqModel = new AddEditLevelRequestModel();
      reqModel.setJobID(mJobID);
      reqModel.setLevelName(levelName);
      // DB id 0 asks the server to create a new level.
      reqModel.setDbId(0);
      HelperMethods.getAppClassInstance(mContext)
              .getApiInterface()
              .addEditLevel(getHeaderValue(0), reqModel)
              .enqueue(new Callback<AddEditLevelResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<AddEditLevelResponseModel> call,
                                       Response<AddEditLevelResponseModel> response) {
                  Log.e(TAG, "/levelEdit onResponse method");
                  if (response.isSuccessful()) {
                    AddEditLevelResponseModel resModel = response.body();
                    if (resModel != null) {
                      logoutFromApp(resModel.getErrorCode());
                      if (resModel.isSuccess()) {
                        saveLevelData(false, levelName, resModel);
                        // saveLevelData reloads levelList from the DB, and the newest level is
                        // expected last; its local DB id becomes mDBLvlID for saveData.
                        mDBLvlID = levelList.get(levelList.size() - 1).getdBId();
                        if (isAddRoom) {
                          callAddEditRooms(resModel.getData().getLevelID(),
                                  roomName,
                                  alertDialog,
                                  customEditTextLevel,
                                  customEditTextRoom);
                        } else {
                          callMediaUpload(alertDialog, customEditTextLevel, customEditTextRoom,
                                  resModel.getData().getLevelID(), -1);
                        }
                      } else {
                        notWorking = true;
                        HelperMethods.showToast(resModel.getMessage(), mContext);
                      }
                    } else {
                      notWorking = true;
                      HelperMethods.showGeneralSWWToast(mContext);
                    }
                  } else {
                    notWorking = true;
                  }
                }

                @Override
                public void onFailure(@NonNull Call<AddEditLevelResponseModel> call, @NonNull Throwable t) {
                  notWorking = true;
                  Log.e(TAG, "/levelEdit onFailure method - msg: " + t);
                  HelperMethods.showGeneralSWWToast(mContext);
                }
              });
    } else {
      saveLevelData(true, levelName, null);
      mDBLvlID = levelList.get(levelList.size() - 1).getdBId();
      if (isAddRoom) {
        // Offline the new level has server id 0, so the room and media are tied to it only through
        // local DB ids.
        callAddEditRooms(levelList.get(levelList.size() - 1).getLevelID(),
                roomName,
                alertDialog,
                customEditTextLevel,
                customEditTextRoom);
      } else {
        callMediaUpload(alertDialog, customEditTextLevel, customEditTextRoom,
                levelList.get(levelList.size() - 1).getLevelID(), -1);
      }
    }
  }

  //save levels to the local db
  private void saveLevelData(boolean isOffline, String levelName, AddEditLevelResponseModel resModel) {
    LevelSchema schema = new LevelSchema(mContext);
    RoomLevel level = new RoomLevel();
    if (isOffline) {
      level.setLevelID(0);
    } else {
      level.setLevelID(resModel.getData().getLevelID());
    }
    level.setJobID(mJobID);
    level.setLevelName(levelName);
    level.setRooms(new ArrayList<>());
    levelList.add(level);
    int mdbId = levelList.get(levelList.size() - 1).getdBId();
    String lname = levelList.get(levelList.size() - 1).getLevelName();
    int levelId = levelList.get(levelList.size() - 1).getLevelID();
    Log.e("roomList", "DBID: " + mdbId + "L Name: " + lname + " L id:" + levelId + " S:" + levelList.size());
    if (isOffline) {
      schema.addLevel(level, mJobID, -1);
      levelList.clear();
      levelList.addAll(schema.fetchLevels(mJobID));
    } else {
      schema.addLevel(level, mJobID, resModel.getData().getDbId());
      levelList.clear();
      levelList.addAll(schema.fetchLevels(mJobID));
    }
  }

  /**
   * Builds levelList and then, once per upload tap, opens the chooser dialog. The first list row
   * is "Select Level" with id -1, and "+ Add Level" with id -2 follows unless the screen was
   * opened from a room.
   */
  public void callFetchRooms() {

    if (HelperMethods.checkNetwork(mContext)) {

      showDialog();
      RoomRequestModel reqModel = new RoomRequestModel();
      reqModel.setJobID(mJobID);

      HelperMethods.getAppClassInstance(mContext)
              .getApiInterface()
              .fetchRooms(getHeaderValue(0), reqModel)
              .enqueue(new Callback<RoomResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<RoomResponseModel> call,
                                       @NonNull Response<RoomResponseModel> response) {
                  dismissDialog();
                  if (response.isSuccessful()) {
                    RoomResponseModel resModel = response.body();
                    if (resModel != null) {
                      logoutFromApp(resModel.getErrorCode());
                      List<RoomLevel> responseList = resModel.getData();

                      LevelSchema levelSchema = new LevelSchema(mContext);
                      RoomSchema roomSchema = new RoomSchema(mContext);

                      // Server levels and their rooms are written to the local DB before the list
                      // is built, so offline use later sees them.
                      if (responseList != null && !responseList.isEmpty()) {
                        levelSchema.addLevels(responseList, mJobID);
                        roomSchema.addRoomsFromLevels(responseList);
                      }
                      levelList = new ArrayList<>();
                      levelList.add(new RoomLevel(-1, "Select Level", null));
                      if (!mBundle.getBoolean("key_is_from_room")) {
                        levelList.add(new RoomLevel(-2, "+ Add Level", null));
                      }
                      // Even when the server reports failure the list still has the placeholder
                      // rows, so the dialog can open.
                      if (resModel.isSuccess()) {
                        levelList.addAll(resModel.getData());
                      } else {
                        HelperMethods.showToast(resModel.getMessage(), mContext);
                      }
                    } else {
                      HelperMethods.showGeneralSWWToast(mContext);
                    }

                    // showChooser makes sure the dialog opens at most once per tap; it is set back
                    // to true by onClick, by the dialog's close icon and after a valid upload tap.
                    // An unsuccessful HTTP status opens no dialog.
                    if (showChooser) {
                      showChooser = false;
                      showMediaLocationChooser();
                    }
                  }
                }

                @Override
                public void onFailure(@NonNull Call<RoomResponseModel> call, @NonNull Throwable t) {
                  dismissDialog();
                  t.printStackTrace();
                  HelperMethods.showGeneralSWWToast(mContext);
                }
              });
    } else {
      // Offline the list comes from the levels already stored in the local DB.
      LevelSchema levelSchema = new LevelSchema(mContext);
      levelList = new ArrayList<>();
      levelList.add(new RoomLevel(-1, "Select Level", null));
      if (!mBundle.getBoolean("key_is_from_room")) {
        levelList.add(new RoomLevel(-2, "+ Add Level", null));
      }
      levelList.addAll(levelSchema.fetchLevels(mJobID));
      if (showChooser) {
        showChooser = false;
        showMediaLocationChooser();
      }
    }
  }

  /**
   * Track whether the level and room edit buttons show the edit icon, which the click handlers
   * flip.
   */
  boolean btnLevelImgPos = false, btnRoomImgPos = false;
  boolean isToAddRoom = false, showChooser = true;
  CustomEditText customEditTextLevel, customEditTextRoom;

  /**
   * Builds and shows the level, room and options dialog. It wires the spinners so that the chosen
   * ids land in mLevelID, mRoomID, mDBLvlID and mDBRoomID, which goFurther and saveData read. The
   * upload button validates and stores description, flags and sub-job ids before calling
   * goFurther.
   */
  private void showMediaLocationChooser() {

    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    View view = getLayoutInflater().inflate(R.layout.dialog_media_level_room_after_taking_photo, null);
    builder.setView(view);
    ImageView ivClose = view.findViewById(R.id.iv_close);
    Spinner spinnerLevel = view.findViewById(R.id.spinner_level);
    Spinner spinnerRooms = view.findViewById(R.id.spinner_rooms);
    ConstraintLayout addLevelLayout = view.findViewById(R.id.addLevelLayout);
    ConstraintLayout addRoomLayout = view.findViewById(R.id.addRoomLayout);
    customEditTextLevel = (CustomEditText) view.findViewById(R.id.customEditTextLevel);
    ImageButton customButtonLevel = (ImageButton) view.findViewById(R.id.customButtonLevel);
    customEditTextRoom = (CustomEditText) view.findViewById(R.id.customEditTextRoom);
    ImageButton customButtonRoom = (ImageButton) view.findViewById(R.id.customButtonRoom);
    CustomCheckBox customCheckBox = (CustomCheckBox) view.findViewById(R.id.cb_upload_xa_symb);
    CustomCheckBox customCheckBoxFlagEstimating = (CustomCheckBox) view.findViewById(R.id.cb_flag_estimating);
    CustomTextView tvLabel = view.findViewById(R.id.tv_create_room);

    // The permission lookup runs off the UI thread and only the visibility change is posted back.
    new Thread() {

      @Override
      public void run() {

        UserPermission userPermission= HelperMethods.getUserPermission(Constants.PermissionModule.PHOTO_UPLOAD_THIRD_PARTY, Constants.PermissionAction.UPLOAD, getLoggedInUser().getData().getUserID(), mContext);

        mActivity.runOnUiThread(() -> {
          // The third-party upload checkbox shows only when the permission exists, is not locked
          // and the job is XA or Symb.
          if (userPermission != null && !userPermission.isLocked() && jobData != null && (jobData.isXA() || jobData.isSymb())) {
            customCheckBox.setVisibility(View.VISIBLE);
          } else {
            customCheckBox.setVisibility(View.GONE);
          }
        });
      }
    }.start();

    // Estimating can only be flagged for photos, so the checkbox is hidden for video.
    if (mediaCaptureType) {
      customCheckBoxFlagEstimating.setVisibility(View.GONE);
    } else {
      customCheckBoxFlagEstimating.setVisibility(View.VISIBLE);
    }

    if (jobData != null) {
      if (jobData.isXA()) {
        customCheckBox.setText(getResources().getString(R.string.upload_xa));
      } else if (jobData.isSymb()) {
        customCheckBox.setText(getResources().getString(R.string.upload_symb_corelogic));
      }
    }
    tvLabel.setText("Upload Media");
    MultiSelectionSpinner spinnerJobType = view.findViewById(R.id.spinner_job_type);
    jobType.clear();
    // One job-type entry per sub-job, with the transaction id in parentheses when there is one, so
    // spinner index i maps to getSubJobs().get(i).
    if (jobData != null && jobData.getSubJobs() != null && !jobData.getSubJobs().isEmpty()) {
      for (SubJob subJob : jobData.getSubJobs()) {
        String xaExtraInfo = "";
        int jobTypeId = subJob.getJobTypeID();

        if (subJob.getTransactionID() != null && !subJob.getTransactionID().isEmpty()) {
          xaExtraInfo = " (" + subJob.getTransactionID() + ")";
        }
        jobType.add(HelperMethods.getJobType(mContext, jobTypeId) + xaExtraInfo);
      }
    }
    try {
      spinnerJobType.setItems(jobType);
      spinnerJobType.setSelection(0);
      spinnerJobType.setDiselection(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    CustomEditText etMediaDescription = view.findViewById(R.id.et_media_description);
    CustomButton btnUpload = view.findViewById(R.id.btn_upload);
    btnUpload.setText(getString(R.string.upload));

    final AlertDialog mAlertDialog = builder.create();
    if (mAlertDialog.getWindow() != null) {
      mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    // Skips showing the dialog if the activity is already closing.
    if (!isFinishing()) {
      mAlertDialog.show();
    }

    ArrayAdapter<RoomLevel> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, levelList);
    arrayAdapter.setDropDownViewResource(R.layout.row_spinner);
    spinnerLevel.setAdapter(arrayAdapter);
    List<Rooms> rmList = new ArrayList<>();
    ArrayAdapter<Rooms> arrayAdapterRooms;

    // Opened from a room: the level and room are preselected and locked, and the add-level and
    // add-room controls get no listeners.
    if (mBundle.getBoolean("key_is_from_room")) {
      for (int i = 0; i < levelList.size(); i++) {
        // Server-known levels match by id. Levels saved offline have id 0 and match by name,
        // ignoring case.
        if ((levelList.get(i).getLevelID() > 0 && levelList.get(i).getLevelID() == levelId)
                || (levelList.get(i).getLevelID() == 0 && levelList.get(i).getLevelName().equalsIgnoreCase(levelName))) {
          mLevelID = levelId;
          mDBLvlID = levelList.get(i).getdBId();
          spinnerLevel.setSelection(i);
          rmList.clear();
          mRoomID = -1;
          rmList.add(new Rooms(-1, "Select Room"));
          if (mLevelID > -1) {
            rmList.addAll(levelList.get(i).getRooms());
          }
          arrayAdapterRooms = new ArrayAdapter<>(mContext, R.layout.row_spinner, rmList);
          arrayAdapterRooms.setDropDownViewResource(R.layout.row_spinner);
          spinnerRooms.setAdapter(arrayAdapterRooms);
          break;
        }
      }
      // The room is matched by name, ignoring case; mRoomID stays -1 if no room matches.
      for (int i = 0; i < rmList.size(); i++) {
        if (selectedRoom.getRoomName().equalsIgnoreCase(rmList.get(i).getRoomName())) {
          mRoomID = selectedRoom.getRoomID();
          spinnerRooms.setSelection(i);
          break;
        }
      }
      spinnerLevel.setEnabled(false);
      spinnerRooms.setEnabled(false);
      // Both spinners are unlocked again if the level spinner reports no selection.
      if (spinnerLevel.getSelectedItemPosition() < 0) {
        spinnerLevel.setEnabled(true);
        spinnerRooms.setEnabled(true);
      }
    } else {
      // "+ Add Room" shows before any level is chosen; the level listener rebuilds this list on
      // every selection.
      rmList.add(new Rooms(-1, "Select Room"));
      rmList.add(new Rooms(-2, "+ Add Room"));
      arrayAdapterRooms = new ArrayAdapter<>(mContext, R.layout.row_spinner, rmList);
      arrayAdapterRooms.setDropDownViewResource(R.layout.row_spinner);
      spinnerRooms.setAdapter(arrayAdapterRooms);
      spinnerLevel.setOnItemSelectedListener(
              new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                  roomLevel = (RoomLevel) parent.getSelectedItem();
                  existingLevelPosition = position;
                  mLevelID = roomLevel.getLevelID();
                  mDBLvlID = roomLevel.getdBId();
                  rmList.clear();
                  mRoomID = -1;
                  rmList.add(new Rooms(-1, "Select Room"));

                  resetAddLevelView(mLevelID, customButtonLevel, customEditTextLevel);
                  resetAddRoomView(mRoomID, customButtonRoom, customEditTextRoom);
                  if (mLevelID == -2) {
                    addLevelLayout.setVisibility(View.VISIBLE);
                  } else {
                    addLevelLayout.setVisibility(View.GONE);
                  }
                  if (mLevelID > -1 || mLevelID == -2) {
                    rmList.add(new Rooms(-2, "+ Add Room"));
                  }
                  // Room selection goes back to "Select Room", so the room listener resets
                  // mRoomID.
                  spinnerRooms.setSelection(0);
                  if (mLevelID > -1) {
                    rmList.addAll(roomLevel.getRooms());
                  } else if (mLevelID != -2) {
                    // The "Select Level" placeholder forces both level ids to -1, so saveData
                    // records no level.
                    mLevelID = -1;
                    mDBLvlID = -1;
                  }
                  arrayAdapterRooms.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
              });

      spinnerRooms.setOnItemSelectedListener(
              new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                  // Placeholder rows carry ids -1 and -2; mDBRoomID is copied from the row too and
                  // is only meaningful for stored rooms.
                  Rooms rooms = (Rooms) parent.getSelectedItem();
                  mRoomID = rooms.getRoomID();
                  mDBRoomID = rooms.getDbId();
                  if (rooms.getRoomID() == -2) {
                    addRoomLayout.setVisibility(View.VISIBLE);
                  } else {
                    resetAddRoomView(mRoomID, customButtonRoom, customEditTextRoom);
                    addRoomLayout.setVisibility(View.GONE);
                  }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
              });

      /*Set Listeners*/
      customButtonLevel.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  if (btnLevelImgPos) {
                    customButtonLevel.setImageResource(R.drawable.ic_fab_icon);
                    customEditTextLevel.setEnabled(true);
                  } else {
                    customButtonLevel.setImageResource(R.drawable.ic_edit_btn);
                    customEditTextLevel.setEnabled(false);
                  }
                  btnLevelImgPos = !btnLevelImgPos;
                }
              });

      customButtonRoom.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  if (btnRoomImgPos) {
                    customButtonRoom.setImageResource(R.drawable.ic_fab_icon);
                    customEditTextRoom.setEnabled(true);
                  } else {
                    customButtonRoom.setImageResource(R.drawable.ic_edit_btn);
                    customEditTextRoom.setEnabled(false);
                  }
                  btnRoomImgPos = !btnRoomImgPos;
                }
              });
    }
    btnUpload.setOnClickListener(
            v -> {

              // notWorking blocks repeat taps while an upload is in flight. It turns false once
              // input passes validation and back to true when a batch replies or fails, when a
              // level or room add fails, or when the step below throws.
              if(notWorking) {
                boolean isValidEntry = true;
                // New names must be valid and match the pattern: letters, digits, dot, underscore,
                // space, parentheses or hyphen. For example "Floor 2 (East)" passes and
                // "Kitchen#1" fails.
                if (mLevelID == -2) {
                  if (!HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextLevel.getText()).toString())
                          || !customEditTextLevel.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")) {
                    customEditTextLevel.setError(getString(R.string.please_enter_level_name));
                    isValidEntry = false;
                  }
                }
                if (mRoomID == -2) {
                  if (!HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextRoom.getText()).toString())
                          || !customEditTextRoom.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")) {
                    customEditTextRoom.setError(getString(R.string.please_enter_room_name));
                    isValidEntry = false;
                  }
                }

                // For XA uploads each selected sub-job needs a transaction id; the first one
                // without it, or an empty selection, blocks the upload.
                if (customCheckBox.isChecked() && jobData.isXA()) {
                  if (spinnerJobType.getSelectedInt().size() > 0) {
                    for (int i = 0; i < spinnerJobType.getSelectedInt().size(); i++) {
                      SubJob subJob = jobData.getSubJobs().get(spinnerJobType.getSelectedInt().get(i));
                      if (subJob.getTransactionID() == null || subJob.getTransactionID().isEmpty()) {
                        HelperMethods.showToast(getResources().getString(R.string.err_xa_job_type), mContext);
                        ((TextView) spinnerJobType.getSelectedView())
                                .setError(getResources().getString(R.string.err_xa_job_type));
                        spinnerJobType.requestFocus();
                        isValidEntry = false;
                        break;
                      }
                    }
                  } else {
                    HelperMethods.showToast(getResources().getString(R.string.err_xa_job_type), mContext);
                    ((TextView) spinnerJobType.getSelectedView())
                            .setError(getResources().getString(R.string.err_xa_job_type));
                    spinnerJobType.requestFocus();
                    isValidEntry = false;
                  }
                }
                if (isValidEntry) {
                  notWorking = false;
                  try {
                    // Sub-job ids are rebuilt from the selected spinner indexes each time;
                    // saveData and getMediaBatch send them as the media job types.
                    subJobArrayList.clear();
                    for (int i = 0; i < spinnerJobType.getSelectedInt().size(); i++) {
                      Log.e("subjobId","::" + new Gson().toJson(spinnerJobType.getSelectedInt()));
                      SubJob subJob = jobData.getSubJobs().get(spinnerJobType.getSelectedInt().get(i));
                      subJobArrayList.add(subJob.getSubJobID());
                    }
                    Log.e("jobType","::" + subJobArrayList);
                    if (etMediaDescription.getText() != null) {
                      // A description that is not valid text is stored as an empty string.
                      mDescription = HelperMethods.checkForValidString(etMediaDescription.getText().toString().trim()) ? etMediaDescription.getText().toString().trim() : "";
                    }
                    mIsXASymb = customCheckBox.isChecked();
                    mIsFlagEstimating = customCheckBoxFlagEstimating.isChecked();
                    goFurther(mAlertDialog, customEditTextLevel, customEditTextRoom);
                  } catch (Exception e) {
                    notWorking = true;
                    Log.e(TAG, "camera upload btn click", e);
                    e.printStackTrace();
                  }
                  // Runs after goFurther returns. The network calls it starts are asynchronous and
                  // may still be running.
                  resetAddLevelView(mLevelID, customButtonLevel, customEditTextLevel);
                  resetAddRoomView(mRoomID, customButtonRoom, customEditTextRoom);
                  showChooser = true;
                }
              }
            });
    ivClose.setOnClickListener(v -> {
      resetAddLevelView(mLevelID, customButtonLevel, customEditTextLevel);
      resetAddRoomView(mRoomID, customButtonRoom, customEditTextRoom);
      showChooser = true;
      mAlertDialog.dismiss();
    });
  }

  /**
   * Sets the icon and btnLevelImgPos from whether the level field is currently editable; the
   * mLevelID argument is not read.
   */
  private void resetAddLevelView(int mLevelID, ImageButton customButtonLevel, CustomEditText customEditTextLevel) {
    if (customEditTextLevel.isEnabled()) {
      customButtonLevel.setImageResource(R.drawable.ic_fab_icon);
      btnLevelImgPos = false;
    } else {
      customButtonLevel.setImageResource(R.drawable.ic_edit_btn);
      btnLevelImgPos = true;
    }
  }

  /**
   * Room counterpart of resetAddLevelView, driven by whether the room field is editable.
   */
  private void resetAddRoomView(int mRoomID,  ImageButton customButtonRoom, CustomEditText customEditTextRoom) {
    if (customEditTextRoom.isEnabled()) {
      customButtonRoom.setImageResource(R.drawable.ic_fab_icon);
      btnRoomImgPos = false;
    } else {
      customButtonRoom.setImageResource(R.drawable.ic_edit_btn);
      btnRoomImgPos = true;
    }
  }

  private List<String> jobType = new ArrayList<>();

  private List<Integer> subJobArrayList = new ArrayList<>();

  private boolean notWorking = true;

  /**
   * Chooses the path from the sentinels. A new room under an existing level goes to
   * callAddEditRooms. A new level, with or without a room, goes to callAddEditLevel. A plain
   * selection goes straight to callMediaUpload. A new room with no level chosen only shows a
   * toast.
   */
  private void goFurther(AlertDialog alertDialog, CustomEditText customEditTextLevel,
                         CustomEditText customEditTextRoom) {
    if (mRoomID == -2) {
      isToAddRoom = true;
      if (mLevelID > -1) {
        // The names are checked again here, and nothing is sent when they fail.
        if (HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextRoom.getText()).toString())
                && customEditTextRoom.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")) {
          callAddEditRooms(roomLevel.getLevelID(), customEditTextRoom.getText().toString(), alertDialog, customEditTextLevel, customEditTextRoom);
        }
      } else if (mLevelID == -2) {
        if (HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextLevel.getText()).toString())
                && HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextRoom.getText()).toString())
                && customEditTextRoom.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")
                && customEditTextLevel.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")) {
          callAddEditLevel(customEditTextLevel.getText().toString(),
                  customEditTextRoom.getText().toString(),
                  isToAddRoom, alertDialog,
                  customEditTextLevel, customEditTextRoom);
        }
      } else {
        HelperMethods.showToast("No levels selected!", mContext);
      }
    } else if (mLevelID == -2) {
      isToAddRoom = false;
      if (HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextLevel.getText()).toString()) && customEditTextLevel.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")) {
        callAddEditLevel(customEditTextLevel.getText().toString(), "", isToAddRoom, alertDialog, customEditTextLevel, customEditTextRoom);

      }
    }

    // When a level or room is being created, the upload is started from that call's callback
    // instead.
    if (mLevelID != -2 && mRoomID != -2) {
      callMediaUpload(alertDialog, customEditTextLevel, customEditTextRoom, mLevelID, mRoomID);
    }
  }


  /**
   * Shows a spinner dialog that cannot be cancelled.
   */
  private void showProgress(String title) {
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Uploading...");
    progressDialog.setTitle(title);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.show();
    progressDialog.setCancelable(false);
  }

  /**
   * Moves to the next batch after each reply, failure or offline skip. Example with batch = 3:
   * after batch 0 the count is 0, below 2, so it becomes 1 and sends again. After batch 2 the
   * count is 2, so it becomes 3 and stops.
   */
  private void batchUpdate(AlertDialog alertDialog, int levelIDToPass, int roomIDToPass) {
    if (batchCount >= batch - 1) {
      batchCount++;
      Log.e(TAG, "Batch " + batchCount + " : " + batch + "...Finished uploading media");
    } else {
      batchCount++;
      callUploadMedia(alertDialog, levelIDToPass, roomIDToPass);
    }
  }

  /**
   * Sends one batch of media. On the first batch, count 0, it closes the dialog, sets
   * key_reload_media_list as the result and finishes the activity, then still builds and sends the
   * request; the later batches are chained through the callbacks.
   */
  private void callUploadMedia(AlertDialog alertDialog, int levelIDToPass, int rommIDToPass) {

    if (batchCount == 0) {
      alertDialog.dismiss();
      Intent intent = new Intent();
      intent.putExtra("key_reload_media_list", true);
      setResult(RESULT_OK, intent);
      finish();
    }

    Log.e(TAG, "Media Batch " + (batchCount + 1) + " : " + batch);
    MediaLevelRequestModel levelRequest =
        new MediaLevelRequestModel();
    // The batch is built before the network check, so every file in it is read and encoded even
    // when offline.
    levelRequest.setMediaNewList(getMediaBatch(levelIDToPass, rommIDToPass));

    if (HelperMethods.checkNetwork(mContext)) {

      ApiInterface apiInterface =
          HelperMethods.getAppClassInstance(mContext).getApiInterface();
      if (levelRequest.getMediaNewList() != null || levelRequest.getLevelNewList() != null) {
        // Header value 2 is used for media upload, while the level and room calls here use 0.
        apiInterface.mediaUploadNew(getHeaderValue(2), levelRequest)
            .enqueue(
                new Callback<MediaLevelResponseModel>() {
                  @Override
                  public void onResponse(@NonNull Call<MediaLevelResponseModel> call,
                      @NonNull Response<MediaLevelResponseModel> response) {
                    Log.e(TAG, "/mediaUpload onResponse method");
                    notWorking = true;
                    dismissDialog();
                    // The next batch is requested before this reply is processed, so batches go
                    // out one after another, each when the previous one answers.
                    batchUpdate(alertDialog, levelIDToPass, rommIDToPass);
                    if (response.isSuccessful()) {
                      MediaLevelResponseModel resModel = response.body();
                      if (resModel != null) {
                        logoutFromApp(resModel.getErrorCode());
                        if (resModel.isSuccess()) {
                          MediaSchema mediaSchema = new MediaSchema(mContext);
                          // A success with error code 304 only shows the server message; other
                          // successes mark the uploaded rows as synced in the local DB.
                          if (resModel.getErrorCode() == Constants.RESPONSE_CODE_304) {
                            HelperMethods.showToast(resModel.getMessage(), mContext);
                          } else {
                            mediaSchema.updateSyncedUploadedMediaNew(resModel);
                          }
                        } else {
                          HelperMethods.showToast(resModel.getMessage(), mContext);
                        }
                      } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                      }
                    } else {
                      HelperMethods.showGeneralSWWToast(mContext);
                    }
                  }

                  @Override
                  public void onFailure(@NonNull Call<MediaLevelResponseModel> call,
                      @NonNull Throwable t) {
                    notWorking = true;
                    Log.e(TAG, "/mediaUpload onFailure method - msg: " + t);
                    HelperMethods.showGeneralSWWToast(mContext);
                    dismissDialog();
                    batchUpdate(alertDialog, levelIDToPass, rommIDToPass);
                  }
                });
      } else {
        HelperMethods.cancelNotification();
      }
    } else {
      Log.e(TAG, "/mediaUpload Offline");
      // Offline nothing is sent for this batch and the loop moves on; the rows saved by saveData
      // stay in the DB.
      batchUpdate(alertDialog, levelIDToPass, rommIDToPass);
    }
  }

  /**
   * Builds the MediaNew items for the current batch, covering the index range from batchCount *
   * MEDIA_BATCH_SIZE up to the list size or the next batch start, whichever is smaller.
   */
  private List<MediaNew> getMediaBatch(int levelID, int roomID) {
    List<MediaNew> mNewList = new ArrayList<>();
    for (int i = (batchCount) * Constants.MEDIA_BATCH_SIZE; i < capturedMediaPathList.size() && i < (batchCount + 1) * Constants.MEDIA_BATCH_SIZE; i++) {
      Uri uri = capturedMediaPathList.get(i);
      MediaNew media = new MediaNew();
      media.setJobID(mJobID);
      // Ids of 0 or less are sent as null: 0 for items created offline, and -1 or -2 for
      // placeholders.
      media.setRoomID(roomID <= 0 ? null : roomID);
      media.setLevelID(levelID <= 0 ? null : levelID);
      media.setDescription(mDescription);
      media.setUploadToThirdParty(mIsXASymb);

      MediaFlag mediaFlag = new MediaFlag();
      mediaFlag.setEstimating(mIsFlagEstimating);
      media.setMediaFlag(mediaFlag);

      media.setJobTypes(subJobArrayList);
      // Ties each uploaded item to its local row so the sync update can find it.
      media.setDbID(dbIdList[i]);
      byte[] fileBytes = null;
      try {
        media.setMimeType(HelperMethods.getFileMimeType(mContext, uri));
        media.setFileName(HelperMethods.getFileName(mContext, uri));
        // Reads the file through a file URI built from the stored path; an IOException skips just
        // that item.
        fileBytes = HelperMethods.getBytes(mContext.getContentResolver().openInputStream(Uri.fromFile(new File(uri.getPath()))));
      } catch (IOException e) {
        e.printStackTrace();
        continue;
      }
      // NO_WRAP keeps the base64 text on one line with no line breaks.
      media.setMedia(Base64.encodeToString(fileBytes, Base64.NO_WRAP));
      mNewList.add(media);
    }
    return mNewList;
  }

  /**
   * Builds one CommonMediaItemModel per distinct path (compared ignoring case) and inserts them
   * all in one addNewMedias call. It returns the new row ids and closes the DB. It must not run on
   * the UI thread. The resModel argument is not read.
   */
  private long[] saveData(CommonMediaResponseModel resModel, int levelIdToPass, int roomIdToPass) {
    MediaSchema mediaSchema = new MediaSchema(mContext);
    List<CommonMediaItemModel> mediaItemList = new ArrayList<>();

    for (int i = 0; i < capturedMediaPathList.size(); i++) {
      Uri uri = capturedMediaPathList.get(i);
      boolean itemExists = false;
      for (int j = 0; j < mediaItemList.size(); j++) {
        if (mediaItemList.get(j).getPath().equalsIgnoreCase(uri.getPath())) {
          itemExists = true;
          break;
        }
      }
      if (!itemExists) {
        CommonMediaItemModel mediaItem = new CommonMediaItemModel();
        mediaItem.setFormTemplateID(0);
        mediaItem.setJobMediaID(0);
        // The dialog's choice comes first: room ids when a room or local room row is set,
        // otherwise the level ids.
        if (mRoomID > 0 || mDBRoomID > 0) {
          mediaItem.setRoomID(mRoomID);
          mediaItem.setRmDBID(mDBRoomID);
        } else {
          mediaItem.setLevelID(mLevelID);
          mediaItem.setLvlDBID(mDBLvlID);
        }
        // A passed id overrides that: room id if it is -1 or more, else level id. Example: after
        // creating a level with no room, roomIdToPass is -1 and levelIdToPass sets the level.
        if(roomIdToPass > -1) {
          mediaItem.setRoomID(roomIdToPass);
        } else if(levelIdToPass > -1) {
          mediaItem.setLevelID(levelIdToPass);
        }
        mediaItem.setJobID(mJobID);
        mediaItem.setMimeType(HelperMethods.getFileMimeType(mContext, uri));
        mediaItem.setFileName(HelperMethods.getFileName(mContext, uri));
        mediaItem.setMediaBytesLink(uri.getPath());
        mediaItem.setMediaLocationLocal(uri.getPath());
        mediaItem.setContentLength(0);
        // The creation time is the current device time, parsed with the T-separated pattern.
        mediaItem.setCreatedOn(HelperMethods.strToDate(HelperMethods.getCurrentDateTimewithT(),
                Constants.DATEFORMAT.YYYYMMDDTHHMMSS));
        mediaItem.setUploadedBy(getLoggedInUser().getData().getUserData().getUserName());
        int mMediaType;
        if (mediaCaptureType) {
          mMediaType = Constants.MediaType.VIDEO.id();
        } else {
          mMediaType = Constants.MediaType.IMAGE.id();
        }
        mediaItem.setMediaType(mMediaType);
        mediaItem.setJobFriendlyName("");
        mediaItem.setMediaFolder(0);
        mediaItem.setDescription(mDescription);
        mediaItem.setUploadToThirdParty(mIsXASymb);
        mediaItem.setEstimating(mIsFlagEstimating);
        mediaItem.setExternal(false);
        mediaItem.setEditable(false);
        mediaItem.setFormEntryID(0);
        mediaItem.setSigned(false);
        mediaItem.setSignedDate("");
        // A flag is set only if the launching bundle carried it; a null leaves the model's
        // default.
        if(isCauseOfLoss != null) {
          mediaItem.setCause(isCauseOfLoss);
        }
        if(isUnrelatedDamage != null) {
          mediaItem.setUnrelatedDamage(isUnrelatedDamage);
        }
        if(isSalvage != null) {
          mediaItem.setSalvage(isSalvage);
        }
        if(isEvidence != null) {
          mediaItem.setEvidence(isEvidence);
        }

        // Job types are set only when at least one sub-job was selected.
        if(!subJobArrayList.isEmpty()) {
          mediaItem.setJobTypeIDs(subJobArrayList);
        }
        mediaItemList.add(mediaItem);
      }
    }
    long[] dbIdList = mediaSchema.addNewMedias(mediaItemList, mJobID);
    mediaSchema.closeDB();
    return dbIdList;
  }

  /**
   * Wraps the file at fileUri's path as a multipart form part, named partName, with the MIME type
   * from its name.
   */
  private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
    File file = new File(fileUri.getPath());
    RequestBody requestFile = RequestBody.create(file, MediaType.parse(FileUtils.getMimeType(file)));
    return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
  }

  /**
   * Upload needs at least one item and starts the fetch-then-dialog flow. Retake clears the
   * capture lists held statically by CameraXActivity and goes back.
   */
  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.uploadCG) {
      if (capturedMediaPathList.size() > 0) {
        showChooser = true;
        callFetchRooms();
      } else {
        HelperMethods.showToast(getString(R.string.media_no_files_selected), mContext);
      }
    } else if (id == R.id.retakeCG) {
      CameraXActivity.uriMediaPathList.clear();
      CameraXActivity.fileNameMediaList.clear();
      onBackPressed();
    }
  }

  /**
   * Called by the grid adapter when an item is removed. It drops the URI at that position and
   * refreshes the grid and the counter.
   */
  @Override
  public void deleteImage(int position) {
    Log.e("selectedPOsition", "::" + position);
    capturedMediaPathList.remove(position);
    galleryAdapter.notifyDataSetChanged();
    if (mediaCaptureType) {
      photoCounter.setText(capturedMediaPathList.size() + " Video(s)");
    } else {
      photoCounter.setText(capturedMediaPathList.size() + " Photo(s)");
    }
  }

}
