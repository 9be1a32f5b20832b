/*
 * Runs a CameraX capture screen for a job that takes photos or, when the launch extras ask for it,
 * records video, and collects each saved file's Uri in the static uriMediaPathList. initComponents
 * reads the extras, and prepareViews picks photo or video mode and calls startCamera. startCamera
 * waits for the ProcessCameraProvider on the main thread, builds the use cases, binds them through
 * bindPreview and restores the saved zoom. Camera switching, zoom, flash and the sensor-driven
 * orientation handler all work on the shared mCamera, mUseCases and cameraInfoList fields, so they
 * depend on a bind having finished. The done and gallery buttons pass the collected list and the
 * launch flags to a review screen, and a RESULT_OK from that screen is relayed to this activity's
 * caller.
 */
package com.telletra.dki.cameranative;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Rational;
import android.util.Size;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.core.UseCase;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.VideoCapture;
import androidx.camera.core.ViewPort;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.utils.futures.FutureCallback;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;
import androidx.lifecycle.Observer;

import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.camera.CameraGalleryActivity;
import com.telletra.dki.camera.GalleyActivity;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomChronometer;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.room.Rooms;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CameraXActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {

    private static final String TAG = "CameraXActi";

    /**
     * Bounds the retry chain in startCamera's IllegalArgumentException handler. The counter is
     * raised before it is checked against this limit, so with 5 at most four switchCamera retries
     * follow a run of failures. bindPreview sets the counter back to 0 after any successful bind.
     */
    private static final int MAX_CAMERA_ERROR_LIMIT = 5;

    /**
     * Request code shared by requestCameraPermission and onRequestPermissionsResult; results under
     * any other code go to the superclass.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * Set by buildUseCases on every bind, but only the one that matches the current mode is
     * rebuilt. capturePhoto and the recording methods use these fields directly instead of looking
     * the use case up in mUseCases.
     */
    ImageCapture imageCapture;
    VideoCapture videoCapture;
    /**
     * Zoom ratio read from preferences in onCreate and applied once by setZoomAmount on the first
     * bind. The default of -1 lies below any minimum ratio, so it is clamped to the camera's
     * minimum.
     */
    private float userSavedZoom = -1;
    /**
     * Two-flag state that switchCamera advances each time the camera index comes back to
     * originalCameraPosition. startCamera saves whether the pair is (true, false), and onCreate
     * restores either exactly that pair or (false, false).
     */
    private boolean isRearCamMaxReached = false;
    private boolean isFrontCamMaxReached = false;
    /**
     * Index in cameraInfoList of the camera bound by the first successful bindPreview;
     * switchCamera compares against it to detect a full cycle through the cameras.
     */
    private int originalCameraPosition = 0;
    /**
     * Lens-facing selectors. The back one is the starting selector, and selectors taken from the
     * provider's CameraInfo list replace it later.
     */
    static final CameraSelector BACK_SELECTOR = new CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build();
    static final CameraSelector FRONT_SELECTOR = new CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
            .build();
    /**
     * Process-wide lists for the current session. prepareViews clears them and each saved photo or
     * video appends its file Uri. onClick casts them to ArrayList when it puts them in the bundle,
     * so they must keep holding ArrayList instances.
     */
    public static List<Uri> uriMediaPathList = new ArrayList<>();
    public static List<String> fileNameMediaList = new ArrayList<>();
    /**
     * Used as an index into cameraInfoList despite its lens-facing initial value. switchCamera
     * steps it, and bindPreview overwrites it with the index of the camera that was actually
     * bound.
     */
    int cameraFacingPosition = CameraSelector.LENS_FACING_BACK;
    /**
     * Selector handed to bindToLifecycle; only the two switchCamera overloads replace it.
     */
    CameraSelector mCurrentCameraSelector = BACK_SELECTOR;
    Camera mCamera;
    private SensorManager sensorManager;
    /**
     * Sensor service for the accelerometer and magnetometer listeners that onResume registers and
     * onPause removes.
     */
    private SensorManager mSensorManager;
    /**
     * Count of media the job already has, from the launch extras. onClick adds the session's
     * captures to it before comparing with the job's maximum.
     */
    int mediaCount = 0;
    /**
     * Per-session capture limit from the extras; -1 turns the check in onClick off.
     */
    int mediaRestrictionCount = -1;
    /**
     * Single-shot mode: the gallery and done buttons are hidden, and the first saved photo ends
     * the activity with its Uri as the result.
     */
    private boolean isSingleFileUri = false;
    /**
     * Identifiers from the launch extras that onClick forwards in its bundles. mJobID also selects
     * the job's media maximum and the folder for new files.
     */
    private int mJobID = 0;
    private int mLevelID = 0;
    private int mRoomID = 0;
    private int mDBRoomID = 0;
    private int mDBLvlID = 0;
    private int levelId = 0;
    private String levelName = "";
    private Rooms selectedRoom = null;
    private List<RoomLevel> levelList = new ArrayList<>();
    /**
     * Consecutive IllegalArgumentException failures in startCamera, compared against
     * MAX_CAMERA_ERROR_LIMIT.
     */
    private int currentCameraErrorCount = 0;

    private CustomChronometer cm_video_timer;
    /**
     * mCapturingVideo selects video mode for the whole session. mIsRecordingVideo is true from
     * startRecordingVideo until the save or error callback clears it, and while it is true the
     * capture button acts as a stop button.
     */
    private boolean mCapturingVideo;
    private View v_record_icon;
    private boolean mIsRecordingVideo;
    /**
     * When set, done returns only the newest file's path, and the add-more button is hidden.
     */
    private boolean isMyAccount;
    private ConstraintLayout cv_capture_layout;
    private ImageButton ib_switch_camera;
    private ImageButton ib_done;
    /**
     * Null when the extra was absent, so onClick forwards it only when it was supplied. The same
     * holds for the other three Boolean tags declared further down.
     */
    Boolean isEvidence;

    /**
     * Provider obtained in startCamera; unbindAll is called on it before every rebind.
     */
    ProcessCameraProvider mCameraProvider;
    /**
     * Use cases of the current bind. They are stored before bindPreview runs so the find helpers
     * can see them, and the field is null until the first startCamera callback.
     */
    private List<UseCase> mUseCases;
    /**
     * Single background thread for capture, recording and focus callbacks, so those callbacks post
     * their UI work through runOnUiThread. onDestroy shuts it down, which relies on this
     * initializer being an ExecutorService.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    private int REQUEST_CODE_PERMISSIONS = 1001;
    private final String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    PreviewView mPreviewView;

    /**
     * Loads the saved camera index and zoom before the first bind uses them. A saved true flag
     * restores the switch state (true, false); any other value resets both flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_x);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        userSavedCameraPosition = ApplicationSharedPreferences.getIntValue(getString(R.string.PREFS_CAMERA_SELECTED_POSITION), -1, mContext);
        userSavedZoom = ApplicationSharedPreferences.getFloatValue(getString(R.string.PREFS_CAMERA_ZOOM_AMOUNT), -1, mContext);
        boolean isFrontMax = ApplicationSharedPreferences.getBooleanValue(getString(R.string.PREFS_CAMERA_IS_FRONT), false, mContext);

        if(isFrontMax){
            isRearCamMaxReached = true;
            isFrontCamMaxReached = false;
        }else{
            isRearCamMaxReached = false;
            isFrontCamMaxReached = false;
        }
    }

    /**
     * Registers both sensors because onSensorChanged needs an accelerometer reading and a
     * magnetometer reading to build a rotation matrix; the magnetometer is sampled at the faster
     * game rate. The done button and counter are refreshed from the static list, which relies on
     * initComponents having found the views before this runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        if (uriMediaPathList.size() > 0) {
            ib_done.setEnabled(true);
            ib_done.setAlpha(1.0f);
        } else {
            ib_done.setEnabled(false);
            ib_done.setAlpha(0.3f);
        }
        if (mCapturingVideo) {
            if (isSingleFileUri) {
                ib_gallery.setVisibility(View.GONE);
            } else {
                ib_gallery.setVisibility(View.VISIBLE);
            }
            photoTakenCounter.setText(String.valueOf(uriMediaPathList.size()));
        } else {
            if (isSingleFileUri) {
                ib_gallery.setVisibility(View.GONE);
            } else {
                ib_gallery.setVisibility(View.VISIBLE);
            }
            photoTakenCounter.setText(String.valueOf(uriMediaPathList.size()));
        }
    }

    /**
     * Unregisters this listener from every sensor, so readings stop while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    /**
     * Removes the display listener registered in prepareViews. shutdown lets already queued
     * callbacks run but rejects new tasks.
     */
    @Override
    protected void onDestroy() {
        if (mDisplayListener != null) {
            DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            Objects.requireNonNull(displayManager).unregisterDisplayListener(mDisplayListener);
        }
        ((ExecutorService) executor).shutdown();
        super.onDestroy();
    }

    /**
     * Finds the views and copies the launch extras into fields. Boolean mode extras become false
     * when absent, while the four tag extras become null so later code can tell absent from false.
     * When launched from a room, the level and room ids come from the bundle and key_db_room_id is
     * read a second time; otherwise the level list gets a placeholder entry.
     */
    @Override
    public void initComponents() {
        mPreviewView = findViewById(R.id.preview_view);

        //camera controls
        ib_capture_photo = findViewById(R.id.ib_capture_photo);
        ib_switch_camera = findViewById(R.id.ib_switch_camera);
        iv_flash_controls = findViewById(R.id.iv_flash_controls);
        mZoomSeekBar = findViewById(R.id.seek_bar_zoom);
        mZoomRatioLabel = findViewById(R.id.tv_zoom_ratio);
        v_shutter_black = findViewById(R.id.v_shutter_black);
        cv_capture_layout = findViewById(R.id.cv_capture_layout);

        ib_gallery = findViewById(R.id.ib_gallery);
        //preview layout
        cv_preview_layout = findViewById(R.id.cv_preview_layout);
        iv_photo_preview = findViewById(R.id.iv_photo_preview);
        btn_add_more = findViewById(R.id.btn_add_more);
        btn_retake = findViewById(R.id.btn_retake);
        btn_confirm = findViewById(R.id.btn_confirm);

        //common layout
        ib_done = findViewById(R.id.ib_done);
        iv_close = findViewById(R.id.iv_close);
        photoTakenCounter = findViewById(R.id.photoTakenCounter);
        cm_video_timer = findViewById(R.id.cm_video_timer);

        ll_action_control = findViewById(R.id.ll_action_control);
        v_record_icon = findViewById(R.id.v_record_icon);

        mCapturingVideo = mBundle.containsKey("key_media_capture_type") && mBundle.getBoolean("key_media_capture_type", false);
        isMyAccount = mBundle.containsKey("key_my_account") && mBundle.getBoolean("key_my_account", false);
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;
        mediaCount = mBundle.containsKey("key_media_count") ? mBundle.getInt("key_media_count") : mediaCount;
        data = mBundle.containsKey("key_job_data") ? mBundle.getParcelable("key_job_data") : null;
        mDBRoomID = mBundle.containsKey("key_db_room_id") ? mBundle.getInt("key_db_room_id") : 0;
        isDirectlyFromMediaSection = mBundle.containsKey("key_media_section_direct_capture") && mBundle.getBoolean("key_media_section_direct_capture", false);
        mediaRestrictionCount = mBundle.containsKey("key_media_restriction_count") ? mBundle.getInt("key_media_restriction_count") : mediaRestrictionCount;
        isSingleFileUri = mBundle.containsKey("key_media_is_single_file_uri") && mBundle.getBoolean("key_media_is_single_file_uri", false);
        // The ternary's type is Boolean, so a missing key yields null rather than false.
        isCauseOfLoss = mBundle.containsKey("key_cause_of_loss") ? mBundle.getBoolean("key_cause_of_loss", false) : null;
        isUnrelatedDamage = mBundle.containsKey(MediaSchema.KEY_IS_UNRELATED_DAMAGE) ? mBundle.getBoolean(MediaSchema.KEY_IS_UNRELATED_DAMAGE, false) : null;
        isSalvage = mBundle.containsKey(MediaSchema.KEY_IS_SALVAGE) ? mBundle.getBoolean(MediaSchema.KEY_IS_SALVAGE, false) : null;
        isEvidence = mBundle.containsKey(MediaSchema.KEY_IS_EVIDENCE) ? mBundle.getBoolean(MediaSchema.KEY_IS_EVIDENCE, false) : null;
        Log.e("levelList", levelList + "");
        levelList.clear();
        // getBoolean returns false for a missing key, so an absent flag takes the placeholder
        // branch.
        if (mBundle.getBoolean("key_is_from_room")) {
            levelId = mBundle.getInt("key_level_id");
            levelName = mBundle.getString("key_level_name");

            mDBLvlID = mBundle.getInt("key_db_level_id");
            mDBRoomID = mBundle.getInt("key_db_room_id");
            selectedRoom = mBundle.getParcelable("key_selected_room");
        } else {
            levelList.add(new RoomLevel(-1, "Select Level", null));
        }

        // Only asks for the permission; the camera start in prepareViews does not wait for the
        // answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }

    }

    /**
     * Disables capture until bindPreview enables it, sets up the mode-specific controls, clears
     * the session lists, registers for display changes and starts the camera. The flash codes
     * follow ImageCapture's modes as switchFlash pairs them: 0 is auto, 1 is on, 2 is off.
     */
    @Override
    public void prepareViews() {

        // Stays disabled until bindPreview has bound the use cases, so no capture runs against a
        // null use case.
        ib_capture_photo.setEnabled(false);

        v_shutter_black.setVisibility(View.GONE);
        if (isMyAccount) {
            btn_add_more.setVisibility(View.GONE);
        }
        if (mCapturingVideo) {
            // Video starts with the torch off; in this mode switchFlash toggles between 1 and 2.
            flagFlash = 2;
            iv_flash_controls.setImageResource(R.drawable.ic_flash_off);
            uriMediaPathList.clear();
            fileNameMediaList.clear();

            cm_video_timer.setVisibility(View.VISIBLE);
            ib_capture_photo.setImageResource(R.drawable.baseline_videocam_white_36);

            // Replaces the chronometer's default text with zero-padded hours, minutes and seconds
            // on every tick.
            cm_video_timer.setOnChronometerTickListener(chronometer -> {
                setChronometerTick(chronometer);
            });
            cm_video_timer.setBase(SystemClock.elapsedRealtime());
            cm_video_timer.setText("00:00:00");
            cm_video_timer.setVisibility(View.GONE);
            v_record_icon.setVisibility(View.GONE);
            if (isSingleFileUri) {
                ib_gallery.setVisibility(View.GONE);
            } else {
                ib_gallery.setVisibility(View.VISIBLE);
            }
            photoTakenCounter.setText(String.valueOf(uriMediaPathList.size()));
        } else {
            // Photo mode starts in auto flash; buildUseCases passes this code straight to
            // setFlashMode.
            flagFlash = 0;
            iv_flash_controls.setImageResource(R.drawable.ic_flash_auto);
            uriMediaPathList.clear();
            fileNameMediaList.clear();
            if (isSingleFileUri) {
                ib_gallery.setVisibility(View.GONE);
            } else {
                ib_gallery.setVisibility(View.VISIBLE);
            }

            ll_action_control.setBackgroundColor(Color.TRANSPARENT);
            cm_video_timer.setVisibility(View.GONE);
            v_record_icon.setVisibility(View.GONE);
            photoTakenCounter.setText(String.valueOf(uriMediaPathList.size()));
        }

        // Single-shot mode needs no done button, since the first saved photo ends the activity.
        if (isSingleFileUri)
            ib_done.setVisibility(View.GONE);

        //to detect display rotation changes
        mDisplayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {

            }

            @Override
            public void onDisplayRemoved(int displayId) {

            }

            @Override
            public void onDisplayChanged(int displayId) {
                // getDisplay is null while the preview view is detached, and then the id check is
                // skipped.
                Display display = mPreviewView.getDisplay();
                if (display != null && display.getDisplayId() == displayId) {
                    Log.e(TAG, "Device rotation: " + getWindowManager().getDefaultDisplay().getRotation());
                    try {
                        // getPreview returns null before the first bind, which is why the
                        // NullPointerException is caught.
                        getPreview().setTargetRotation(getWindowManager().getDefaultDisplay().getRotation());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }


                }
            }
        };
        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // The main-looper handler makes the callbacks run on the UI thread.
        Objects.requireNonNull(displayManager).registerDisplayListener(mDisplayListener, new Handler(Looper.getMainLooper()));
        startCamera();

    }

    /**
     * Latest raw reading from each sensor, combined on every event. The matrix has 16 slots, which
     * getRotationMatrix accepts as a 4x4 form. getOrientation fills the first three slots of
     * orientation with azimuth, pitch and roll in radians.
     */
    private float[] lastMagFields = new float[3];
    private float[] lastAccels = new float[3];
    private float[] rotationMatrix = new float[16];
    private float[] orientation = new float[4];
    /**
     * Orientation states kept in previousOrientation; buildUseCases maps them to Surface rotations
     * when it rebinds.
     */
    public static final int LANDSCAPE_RIGHT = 1;
    public static final int PORTRAIT = 2;
    public static final int LANDSCAPE_LEFT = 3;
    public static final int LYING = 0;
    /**
     * Starts at PORTRAIT, so no portrait change is reported until the device has first left
     * portrait.
     */
    int previousOrientation = PORTRAIT;


    /**
     * Classifies the device pose from pitch and roll, and calls orientationChange only when the
     * class changes. Portrait needs roll within ±25° and pitch of at least -160°. Landscape needs
     * roll beyond ±25° and pitch of at least -20°. Example: roll -40° with pitch -10° gives
     * LANDSCAPE_RIGHT, while roll -40° with pitch -50° matches no branch and the previous state
     * stays.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {


        switch (event.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(event.values, 0, lastMagFields, 0, 3);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, lastAccels, 0, 3);

                break;
            // Other sensor types return before the matrix is rebuilt.
            default:
                return;
        }

        // Returns false when no matrix can be computed from the readings, and then the event is
        // ignored.
        if (SensorManager.getRotationMatrix(rotationMatrix, null, lastAccels, lastMagFields)) {
            SensorManager.getOrientation(rotationMatrix, orientation);

            float pitch = (float) Math.toDegrees(orientation[1]);
            float roll = (float) Math.toDegrees(orientation[2]);
            if (roll <= 25 && roll >= -25 && pitch >= -160) {
                if (previousOrientation != PORTRAIT) {
                    previousOrientation = PORTRAIT;
                    Log.d(TAG, "Portrait");
                    // Portrait passes 0 rather than PORTRAIT, because orientationChange treats its
                    // argument as a Surface rotation value.
                    orientationChange(0);
                }

            } else if (roll < -25 && pitch >= -20) {
                if (previousOrientation != LANDSCAPE_RIGHT) {
                    previousOrientation = LANDSCAPE_RIGHT;
                    Log.d(TAG, "Landscape Right");
                    orientationChange(LANDSCAPE_RIGHT);

                }

            } else if (roll > 25 && pitch >= -20) {
                if (previousOrientation != LANDSCAPE_LEFT) {
                    previousOrientation = LANDSCAPE_LEFT;
                    Log.d(TAG, "Landscape Left");
                    orientationChange(LANDSCAPE_LEFT);
                }

            }
        }
    }

    /**
     * onSensorChanged passes 0, 1 or 3. orientationChange gives that value to the active capture
     * use case as ROTATION_0, ROTATION_90 or ROTATION_270, so saved files follow the device pose,
     * and then turns the on-screen controls to match. The NullPointerException is caught because
     * the use case is null until the first bind.
     */
    private void orientationChange(int side) {
        try {
            if (!mCapturingVideo) {
                getImageCapture().setTargetRotation(side);
            } else {
                getVideoCapture().setTargetRotation(side);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Maps the rotation to an icon angle: 1 turns the controls 90°, 3 turns them -90° and 0
        // resets them, each over 500 ms.
        switch (side) {
            case 0:
                rotateViews(0, 500);
                break;
            case 1:
                rotateViews(90, 500);
                break;
            case 2:
                rotateViews(180, 500);
                break;
            case 3:
                rotateViews(-90, 500);
                break;
        }

    }

    /**
     * Animates only the rotation of these six controls; their layout positions stay as they are.
     */
    private void rotateViews(int rotation, int duration) {
        ib_capture_photo.animate().rotation(rotation).setDuration(duration).start();
        ib_gallery.animate().rotation(rotation).setDuration(duration).start();
        ib_done.animate().rotation(rotation).setDuration(duration).start();
        iv_close.animate().rotation(rotation).setDuration(duration).start();
        photoTakenCounter.animate().rotation(rotation).setDuration(duration).start();
        iv_flash_controls.animate().rotation(rotation).setDuration(duration).start();
    }

    /**
     * Routes every control through onClick.
     */
    @Override
    public void setListener() {

        ib_gallery.setOnClickListener(this);
        btn_add_more.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_retake.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        ib_gallery.setOnClickListener(this);
        ib_capture_photo.setOnClickListener(this);
        ib_switch_camera.setOnClickListener(this);
        iv_flash_controls.setOnClickListener(this);
        ib_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.ib_capture_photo:
                // A tap while recording stops the recording, without the limit check.
                if (mCapturingVideo && mIsRecordingVideo) {
                    stopRecordingVideo();
                } else {
                    int maxCount = HelperMethods.getMaxMediaCount(mJobID, mContext);
                    // && binds tighter than ||, so capture is blocked when either limit is
                    // reached, and -1 switches a limit off. Example: 8 existing files, 2 captured
                    // and a maximum of 10 give 10 >= 10, so capture is blocked. A restriction of 3
                    // with 3 captured gives 0 <= 0, also blocked.
                    if (mediaCount + uriMediaPathList.size() >= maxCount && maxCount != -1 || mediaRestrictionCount - uriMediaPathList.size() <= 0 && mediaRestrictionCount != -1) {
                        // Cause-of-loss media shows its own message, built from
                        // Constants.COL_MAX_AMOUNT instead of the job maximum.
                        if (isCauseOfLoss != null && isCauseOfLoss)
                            HelperMethods.showToast(getString(R.string.media_count_files_add_more_exceeded_col_msg, Constants.COL_MAX_AMOUNT, Constants.COL_MAX_AMOUNT), mContext);
                        else
                            HelperMethods.showToast(getString(R.string.media_count_files_add_more_exceeded_msg, maxCount, maxCount), mContext);
                    } else {
                        if (mCapturingVideo) {
                            startRecordingVideo();
                        } else capturePhoto();
                    }
                }
                break;
            case R.id.iv_close:
                // Cancelling leaves the static lists as they are; the next prepareViews clears
                // them.
                setResult(RESULT_CANCELED, null);
                finish();
                break;
            case R.id.ib_done:
                // Account mode returns only the newest file's path, as a plain string under
                // key_my_account.
                if (uriMediaPathList.size() > 0 && isMyAccount) {
                    Intent i = new Intent();
                    i.putExtra("key_my_account", uriMediaPathList.get(uriMediaPathList.size() - 1).getPath());
                    setResult(RESULT_OK, i);
                    finish();
                } else if (uriMediaPathList.size() > 0) {
                    mBundle.putBoolean("key_is_from_room", mBundle.getBoolean("key_is_from_room"));
                    mBundle.putInt("key_level_id", levelId);
                    mBundle.putParcelable("key_selected_room", selectedRoom);
                    mBundle.putInt("key_main_job_id", mJobID);
                    mBundle.putInt("key_db_level_id", mDBLvlID);
                    mBundle.putInt("key_db_room_id", mDBRoomID);
                    mBundle.putParcelable("key_job_data", data);
                    mBundle.putParcelableArrayList("key_media_path_list", (ArrayList<? extends Parcelable>) uriMediaPathList);
                    mBundle.putStringArrayList("key_media_file_name_list", (ArrayList<String>) fileNameMediaList);
                    mBundle.putBoolean("key_media_section_direct_capture", isDirectlyFromMediaSection);
                    // Tag extras are copied only when they came in, which keeps absent distinct
                    // from false.
                    if (isCauseOfLoss != null)
                        mBundle.putBoolean("key_cause_of_loss", isCauseOfLoss);
                    if (isUnrelatedDamage != null)
                        mBundle.putBoolean(MediaSchema.KEY_IS_UNRELATED_DAMAGE, isUnrelatedDamage);
                    if (isSalvage != null)
                        mBundle.putBoolean(MediaSchema.KEY_IS_SALVAGE, isSalvage);
                    if (isEvidence != null)
                        mBundle.putBoolean(MediaSchema.KEY_IS_EVIDENCE, isEvidence);
                    startDesireIntent(CameraGalleryActivity.class, mContext, true, 100, mBundle);
                } else {
                    Toast.makeText(this, "Please take a picture", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ib_gallery:
                // The gallery button also forwards the limits and the single-file flag, and it
                // opens even when nothing has been captured. The 100 matches the request code that
                // onActivityResult checks.
                mBundle.putBoolean("key_is_from_room", mBundle.getBoolean("key_is_from_room"));
                mBundle.putInt("key_level_id", levelId);
                mBundle.putParcelable("key_selected_room", selectedRoom);
                mBundle.putInt("key_main_job_id", mJobID);
                mBundle.putInt("key_media_restriction_count", mediaRestrictionCount);
                mBundle.putInt("key_db_level_id", mDBLvlID);
                mBundle.putInt("key_db_room_id", mDBRoomID);
                mBundle.putInt("key_media_count", mediaCount);
                mBundle.putParcelable("key_job_data", data);
                mBundle.putBoolean("key_media_section_direct_capture", isDirectlyFromMediaSection);
                mBundle.putBoolean("key_media_is_single_file_uri", isSingleFileUri);
                if (isCauseOfLoss != null)
                    mBundle.putBoolean("key_cause_of_loss", isCauseOfLoss);
                if (isUnrelatedDamage != null)
                    mBundle.putBoolean(MediaSchema.KEY_IS_UNRELATED_DAMAGE, isUnrelatedDamage);
                if (isSalvage != null)
                    mBundle.putBoolean(MediaSchema.KEY_IS_SALVAGE, isSalvage);
                if (isEvidence != null)
                    mBundle.putBoolean(MediaSchema.KEY_IS_EVIDENCE, isEvidence);
                startDesireIntent(GalleyActivity.class, mContext, true, 100, mBundle);
                break;
            case R.id.ib_switch_camera:
                switchCamera();
                break;
            case R.id.iv_flash_controls:
                switchFlash();
                break;
            default:
                break;
        }
    }


    /**
     * Steps cameraFacingPosition to the next provider camera, wrapping to 0, and rebinds. Each
     * time the index lands on originalCameraPosition the flag pair moves: (false, false) to (true,
     * false), (true, false) to (false, true), and (false, true) back to (true, false). Example
     * with two cameras and original index 0: the first tap goes to 1, and the second returns to 0
     * and sets (true, false). With no camera list yet, only startCamera runs.
     */
    private void switchCamera() {
        if (cameraInfoList != null) {

            cameraFacingPosition++;

            if(cameraFacingPosition>= this.cameraInfoList.size()){
                cameraFacingPosition = 0;
            }

            if (originalCameraPosition == cameraFacingPosition && !isRearCamMaxReached && !isFrontCamMaxReached) {
                isRearCamMaxReached = true;
                isFrontCamMaxReached = false;
            }else if(originalCameraPosition == cameraFacingPosition && isRearCamMaxReached && !isFrontCamMaxReached){
                isRearCamMaxReached = false;
                isFrontCamMaxReached = true;
            }else if(originalCameraPosition == cameraFacingPosition && !isRearCamMaxReached && isFrontCamMaxReached){
                isRearCamMaxReached = true;
                isFrontCamMaxReached = false;
            }

            Log.e(TAG, "isRearCamMaxReached: "+isRearCamMaxReached);
            Log.e(TAG, "isFrontCamMaxReached: "+isFrontCamMaxReached);

            // The selector comes from the provider's CameraInfo, so the camera at exactly this
            // index is bound.
            mCurrentCameraSelector = cameraInfoList.get(cameraFacingPosition).getCameraSelector();
        }
        startCamera();

    }

    /**
     * Selects the camera at a saved index without rebinding and without updating
     * cameraFacingPosition; bindPreview recomputes the index. A saved value of -1, or one past the
     * end of the list, matches nothing and keeps the current selector.
     */
    private void switchCamera(int cameraPosition) {
        int t = 0;
        if (cameraInfoList != null) {
            for (CameraInfo info : cameraInfoList) {
                if (t == cameraPosition) {
                    mCurrentCameraSelector = info.getCameraSelector();
                    return;
                }
                t++;
            }
        }
    }

    private ImageButton ib_capture_photo;
    private ConstraintLayout cv_preview_layout;
    private ImageButton ib_gallery;
    private ImageView iv_photo_preview;
    private CustomButton btn_add_more;
    private CustomButton btn_retake;
    private CustomButton btn_confirm;
    private ImageView iv_flash_controls;
    private ImageView iv_close;
    private TextView mZoomRatioLabel;
    private SeekBar mZoomSeekBar;
    private View v_shutter_black;
    private CustomTextView photoTakenCounter;
    private LinearLayout ll_action_control;
    private DisplayManager.DisplayListener mDisplayListener;
    /**
     * Static, so the value outlives one instance of this activity, though prepareViews sets it
     * again for each one.
     */
    private static int flagFlash = 0;
    /**
     * Set from the bound camera in bindPreview. While it is false, switchFlash does nothing and
     * the button is hidden.
     */
    private boolean isFlashSupported;


    private JobsData data;
    private boolean isDirectlyFromMediaSection = false;
    Boolean isCauseOfLoss;
    Boolean isUnrelatedDamage;
    Boolean isSalvage;


    /**
     * In photo mode the taps cycle auto (0) to off (2) to on (1) and back to auto, and each mode
     * is applied to the bound ImageCapture at once. In video mode the taps toggle the torch
     * through CameraControl: code 2 turns it on, and any other code turns it off.
     */
    private void switchFlash() {
        if (isFlashSupported) {
            if (!mCapturingVideo) {
                switch (flagFlash) {
                    case 0:
                        flagFlash = 2;
                        iv_flash_controls.setImageResource(R.drawable.ic_flash_off);
                        getImageCapture().setFlashMode(ImageCapture.FLASH_MODE_OFF);
                        break;
                    case 1:
                        flagFlash = 0;
                        iv_flash_controls.setImageResource(R.drawable.ic_flash_auto);
                        getImageCapture().setFlashMode(ImageCapture.FLASH_MODE_AUTO);
                        break;
                    case 2:
                        flagFlash = 1;
                        iv_flash_controls.setImageResource(R.drawable.ic_flash_on);
                        getImageCapture().setFlashMode(ImageCapture.FLASH_MODE_ON);
                        break;
                }

            } else {
                switch (flagFlash) {
                    case 2:
                        mCamera.getCameraControl().enableTorch(true);
                        flagFlash = 1;
                        iv_flash_controls.setImageResource(R.drawable.ic_flash_on);
                        break;
                    default:
                        mCamera.getCameraControl().enableTorch(false);
                        flagFlash = 2;
                        iv_flash_controls.setImageResource(R.drawable.ic_flash_off);
                        break;
                }

            }
        }
    }

    private void setupFlashBtn() {
        if (isFlashSupported)
            iv_flash_controls.setVisibility(View.VISIBLE);
        else
            iv_flash_controls.setVisibility(View.GONE);
    }

    /**
     * These lookups return null before the first bind, and for a use case outside the current
     * mode's set, such as ImageCapture in video mode.
     */
    Preview getPreview() {
        return findUseCase(Preview.class);
    }

    ImageAnalysis getImageAnalysis() {
        return findUseCase(ImageAnalysis.class);
    }

    ImageCapture getImageCapture() {
        return findUseCase(ImageCapture.class);
    }

    VideoCapture getVideoCapture() {
        return findUseCase(VideoCapture.class);
    }

    /**
     * Pinch zoom: each scale event multiplies the current ratio by the gesture's factor, so a
     * ratio of 2.0 with a factor of 1.1 asks for 2.2 before clamping.
     */
    ScaleGestureDetector.SimpleOnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomLevel(detector.getScaleFactor(), false);
            return true;
        }
    };

    /**
     * Installs a fresh touch listener on each bind. Every event goes to both the double-tap
     * detector and the pinch detector, and returning true keeps the whole gesture coming to this
     * listener. Any single-pointer event, including moves and lifts, starts tap-to-focus while no
     * earlier focus request is pending.
     */
    private void setTouchEvents() {

        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, mScaleGestureListener);


        mPreviewView.setOnTouchListener(new View.OnTouchListener() {

            private GestureDetector gestureDetector;


            {
                GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        Log.e(TAG, "onDoubleTap");
                        // A double tap zooms in by 1.75x, or zoomLevel resets to the minimum when
                        // the ratio is already at its maximum.
                        float scale = 1.75F;

                        zoomLevel(scale, true);
                        return super.onDoubleTap(e);
                    }
                };
                gestureDetector = new GestureDetector(CameraXActivity.this, simpleOnGestureListener);
            }


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e(TAG, "Pointer Count: " + event.getPointerCount());

                gestureDetector.onTouchEvent(event);
                scaleDetector.onTouchEvent(event);

                if (event.getPointerCount() == 1 && isFocusCompleted)
                    setupTapToFocus(event);

                return true;
            }

        });
    }

    /**
     * Gate for tap-to-focus. It is cleared when a request starts and set again by that request's
     * listener on success or failure, so one focus request runs at a time.
     */
    boolean isFocusCompleted = true;

    /**
     * Maps the touch to a metering point as a fraction of the preview view's size, so a tap at
     * (540, 720) in a 1080 x 1440 view becomes the centre point (0.5, 0.5). The listener runs on
     * the background executor.
     */
    private void setupTapToFocus(MotionEvent event) {

        Log.e(TAG, "Focus start at point X: " + event.getX() + " Y: " + event.getY());
        isFocusCompleted = false;
        CameraControl cameraControl = mCamera.getCameraControl();
        MeteringPointFactory factory = new SurfaceOrientedMeteringPointFactory(mPreviewView.getWidth(), mPreviewView.getHeight());
        MeteringPoint point = factory.createPoint(event.getX(), event.getY());
        FocusMeteringAction action = new FocusMeteringAction.Builder(point,
                // Auto focus only.
                FocusMeteringAction.FLAG_AF)
                // Auto cancel focus after 5 seconds.
                .setAutoCancelDuration(5, TimeUnit.SECONDS)
                .build();
        ListenableFuture future = cameraControl.startFocusAndMetering(action);
        future.addListener(() -> {
            // Focus and metering done.
            try {
                Log.e(TAG, "Focus completed");
                // get throws when the request was cancelled or failed, so both paths reopen the
                // gate.
                FocusMeteringResult result = (FocusMeteringResult) future.get();
                isFocusCompleted = true;
            } catch (Exception e) {
                // Focus and metering was cancelled.
                Log.e(TAG, "Focus failed", e);
                isFocusCompleted = true;
            }
        }, executor);
    }

    /**
     * Seek bar steps for the 0 to 1 linear zoom range; a linear zoom of 0.25 shows as progress
     * 25000.
     */
    private static final int MAX_SEEKBAR_VALUE = 100000;

    /**
     * Connects the seek bar to the bound camera's linear zoom in both directions. A user drag
     * sends progress / MAX_SEEKBAR_VALUE to setLinearZoom. The ZoomState observer moves the bar
     * and updates the label for every zoom change, including pinch and double tap. This captures
     * the current bind's CameraControl, so it is set up again on each bind.
     */
    private void setupZoomSeeker() {

        CameraControl cameraControl = mCamera.getCameraControl();
        CameraInfo cameraInfo = mCamera.getCameraInfo();

        mZoomSeekBar.setMax(MAX_SEEKBAR_VALUE);
        mZoomSeekBar.setProgress((int) (((cameraInfo.getZoomState().getValue().getLinearZoom() * MAX_SEEKBAR_VALUE))));

        mZoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by the observer is ignored here, so it does not send another zoom
                // request.
                if (!fromUser) return;
                float zoomPercentage = (float) progress / MAX_SEEKBAR_VALUE;
                showNormalZoomRatio();
                Futures.addCallback(cameraControl.setLinearZoom(zoomPercentage), new FutureCallback<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d(TAG, "setZoomPercentage " + zoomPercentage + " onSuccess");
                        showZoomRatioIsAlive();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        Log.d(TAG, "setZoomPercentage " + zoomPercentage + " failed, " + throwable);
                    }
                }, ContextCompat.getMainExecutor(CameraXActivity.this));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Removes this activity's earlier observers on this ZoomState before adding one, so
        // rebinding does not stack observers on it.
        cameraInfo.getZoomState().removeObservers(this);
        cameraInfo.getZoomState().observe(this, new Observer<ZoomState>() {
            @Override
            public void onChanged(ZoomState zoomState) {
                // Two decimals, so a ratio of 2.5 reads 2.50x.
                String ratioString = String.format("%.2fx", zoomState.getZoomRatio());
                mZoomRatioLabel.setText(ratioString);
                // The linear zoom ranges from 0f to 1.0f. It will increase
                // linearly while the user zoom in and decrease while the user
                // zoom out.
                mZoomSeekBar.setProgress(((int) (zoomState.getLinearZoom() * MAX_SEEKBAR_VALUE)));
            }
        });
    }

    /**
     * Multiplies the current ratio by scale, clamps the result to the camera's range, and on
     * success saves it as the preferred zoom. Example with a range of 1.0 to 8.0: 1.0 times 1.75
     * asks for 1.75, a double tap at 8.0 goes back to 1.0, and startCamera's scale of 0 clamps to
     * the minimum of 1.0.
     */
    private void zoomLevel(float scale, boolean isDoubleTap) {
        if (mCamera == null) {
            return;
        }
        CameraInfo cameraInfo = mCamera.getCameraInfo();
        CameraControl cameraControl = mCamera.getCameraControl();

        float newZoom = cameraInfo.getZoomState().getValue().getZoomRatio() * scale;
        float clampedNewZoom = MathUtils.clamp(newZoom,
                (cameraInfo.getZoomState().getValue().getMinZoomRatio()),
                (cameraInfo.getZoomState().getValue().getMaxZoomRatio()));

        // Only a double tap wraps; a pinch at the maximum stays clamped there.
        if (isDoubleTap && (cameraInfo.getZoomState().getValue().getZoomRatio() >= cameraInfo.getZoomState().getValue().getMaxZoomRatio())) {
            clampedNewZoom = cameraInfo.getZoomState().getValue().getMinZoomRatio();
        }

        float finalClampedNewZoom = clampedNewZoom;

        Log.d(TAG, "setZoomRatio ratio: " + finalClampedNewZoom);
        showNormalZoomRatio();
        Futures.addCallback(cameraControl.setZoomRatio(finalClampedNewZoom), new FutureCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Log.d(TAG, "setZoomRatio onSuccess: " + finalClampedNewZoom);
                showZoomRatioIsAlive();
                ApplicationSharedPreferences.set(getString(R.string.PREFS_CAMERA_ZOOM_AMOUNT), finalClampedNewZoom, mContext);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.d(TAG, "setZoomRatio failed, " + throwable);
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Same request as zoomLevel, but with an absolute ratio. startCamera uses it once to restore
     * the saved zoom, where the default of -1 clamps to the minimum.
     */
    private void setZoomAmount(float zoom) {
        if (mCamera == null) {
            return;
        }
        CameraInfo cameraInfo = mCamera.getCameraInfo();
        CameraControl cameraControl = mCamera.getCameraControl();

        float clampedNewZoom = MathUtils.clamp(zoom,
                (cameraInfo.getZoomState().getValue().getMinZoomRatio()),
                (cameraInfo.getZoomState().getValue().getMaxZoomRatio()));


        float finalClampedNewZoom = clampedNewZoom;

        Log.d(TAG, "setZoomRatio ratio: " + finalClampedNewZoom);
        showNormalZoomRatio();
        Futures.addCallback(cameraControl.setZoomRatio(finalClampedNewZoom), new FutureCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Log.d(TAG, "setZoomRatio onSuccess: " + finalClampedNewZoom);
                showZoomRatioIsAlive();
                ApplicationSharedPreferences.set(getString(R.string.PREFS_CAMERA_ZOOM_AMOUNT), finalClampedNewZoom, mContext);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.d(TAG, "setZoomRatio failed, " + throwable);
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Linear search for the first use case of the requested type in the current bind. It returns
     * null when nothing is bound yet or when no use case matches.
     */
    private <T extends UseCase> T findUseCase(Class<T> clazz) {
        if (mUseCases != null) {
            for (UseCase useCase : mUseCases) {
                if (clazz.isInstance(useCase)) {
                    return clazz.cast(useCase);
                }
            }
        }
        return null;
    }

    /**
     * Relays a RESULT_OK from the review or gallery screen, both started with code 100, to this
     * activity's caller with all its extras, and closes the camera. Other results leave the camera
     * open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            Log.e(TAG, "onActivityResult: media capture/gallery finished");
            Intent i = new Intent();
            i.putExtras(data.getExtras());
            setResult(RESULT_OK, i);
            finish();
        }
    }

    /**
     * Rebinds the camera from scratch and is called from prepareViews and on every camera switch.
     * The listener runs on the main thread once the provider is ready.
     */
    private void startCamera() {

        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    mCameraProvider = cameraProviderFuture.get();
                    // Releases the previous bind first, so the old camera's use cases are let go
                    // before the new set is bound.
                    mCameraProvider.unbindAll();


                    // Stored before anything that can throw, so the error handler's switchCamera
                    // can step through it.
                    cameraInfoList = mCameraProvider.getAvailableCameraInfos();
                    int maxAmount = cameraInfoList.size();

                    Log.e(TAG, "Camera Max Amount: " + maxAmount);

                    // The saved camera index is applied only on the first start; later starts keep
                    // the selector that switchCamera chose.
                    if (isFirstTimeCameraSelected) {
                        switchCamera(userSavedCameraPosition);
                        isFirstTimeCameraSelected = false;
                    }

                    List<UseCase> useCases = buildUseCases();
                    // Stored before bindPreview, so the find helpers see the new set as soon as
                    // the camera is bound.
                    mUseCases = useCases;

                    FirebaseCrashlytics.getInstance().log(mCapturingVideo ? "Video Capture" : "Image Capture");
                    bindPreview(useCases);

                    if (mCamera != null) {
                        CameraInfo cameraInfo = mCamera.getCameraInfo();
                        CameraControl cameraControl = mCamera.getCameraControl();

                        Log.e(TAG, "Default camera zoom ratio: " + cameraInfo.getZoomState().getValue().getZoomRatio());

                        // The first bind restores the saved zoom. Later binds, after a camera
                        // switch, zoom fully out, because a scale of 0 clamps to the minimum
                        // ratio.
                        if(isFirstTimeCameraZoom){
                            setZoomAmount(userSavedZoom);
                            isFirstTimeCameraZoom = false;
                        }else {
                            zoomLevel(0.0f, false);
                        }

                        Log.e(TAG, "Default camera zoom ratio zoomed out fully: " + cameraInfo.getZoomState().getValue().getZoomRatio());

                        // Saves the index that bindPreview found and whether the switch flags are
                        // (true, false); onCreate reads both on the next launch.
                        ApplicationSharedPreferences.set(getString(R.string.PREFS_CAMERA_SELECTED_POSITION), cameraFacingPosition, mContext);
                        ApplicationSharedPreferences.set(getString(R.string.PREFS_CAMERA_IS_FRONT), isRearCamMaxReached && !isFrontCamMaxReached, mContext);
                    }

                } catch (IllegalArgumentException e) {
                    currentCameraErrorCount++;
                    if (currentCameraErrorCount < MAX_CAMERA_ERROR_LIMIT) {
                        switchCamera();
                    }

                    e.printStackTrace();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Binds the use cases to this activity's lifecycle under one ViewPort, so preview and capture
     * share the same crop, and then sets up the controls that depend on the bound camera. The
     * viewport has a 1080:1440 ratio in the display's rotation with centre fill. If building it
     * throws a NullPointerException, the screen's pixel ratio is used instead.
     */
    private Camera bindPreview(List<UseCase> useCases) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        ViewPort viewPort;
        try {
            viewPort = new ViewPort.Builder(new Rational(RES_1080, RES_1440), getWindowManager().getDefaultDisplay().getRotation())
                    .setScaleType(ViewPort.FILL_CENTER)
                    .build();
        } catch (NullPointerException e) {
            e.printStackTrace();
            viewPort = new ViewPort.Builder(new Rational(metrics.widthPixels, metrics.heightPixels), getWindowManager().getDefaultDisplay().getRotation())
                    .setScaleType(ViewPort.FILL_CENTER)
                    .build();
        }

        UseCaseGroup.Builder useCaseGroupBuilder = new UseCaseGroup.Builder()
                .setViewPort(viewPort);
        for (UseCase useCase :
                useCases) {
            useCaseGroupBuilder.addUseCase(useCase);
        }
        UseCaseGroup useCaseGroup = useCaseGroupBuilder.build();
        Log.e(TAG, "Camera Position: " + cameraFacingPosition);
        // Binding to this activity ties the camera's running and release to the activity's
        // lifecycle.
        mCamera = mCameraProvider.bindToLifecycle(this, mCurrentCameraSelector, useCaseGroup);
        CameraSelector currentSelector = mCamera.getCameraInfo().getCameraSelector();

        // t ends as the matched index, or the list size when nothing matched
        int t = 0;
        if (cameraInfoList != null) {
            for (CameraInfo info : cameraInfoList) {
                // Compared by reference, so the index is found only when the list holds the same
                // CameraInfo object as the bound camera.
                if (info == mCamera.getCameraInfo()) {
                    cameraFacingPosition = t;
                    break;
                }
                t++;
            }
        }

        isFlashSupported = mCamera.getCameraInfo().hasFlashUnit();
        setupFlashBtn();
        setTouchEvents();
        setupZoomSeeker();
        // Capture becomes available only here, after the use cases exist.
        ib_capture_photo.setEnabled(true);

        // Runs on the first successful bind of this activity only; the flag reads true once that
        // has happened.
        if(!isFirstTimeBindPreviewPass) {
            originalCameraPosition = t;
            isFirstTimeBindPreviewPass = true;
        }

        // A successful bind ends any retry chain from startCamera's error handler.
        currentCameraErrorCount = 0;

        return mCamera;
    }

    /**
     * One-time switches: startCamera applies the saved camera and zoom on its first run only, and
     * bindPreview captures originalCameraPosition on the first bind.
     */
    boolean isFirstTimeCameraSelected = true;
    boolean isFirstTimeCameraZoom = true;
    boolean isFirstTimeBindPreviewPass = false;
    /**
     * Saved camera index from onCreate; -1 when none was stored.
     */
    int userSavedCameraPosition = -1;
    /**
     * Base sizes shared by the viewport ratio and the capture target resolution.
     */
    private static int RES_1080 = 1080;
    private static int RES_1440 = 1440;
    private List<CameraInfo> cameraInfoList;

    private double RATIO_4_3_VALUE = 4.0 / 3.0;
    private double RATIO_16_9_VALUE = 16.0 / 9.0;

    private void showNormalZoomRatio() {
    }

    private void showZoomRatioIsAlive() {
    }

    /**
     * Returns whichever of 4:3 or 16:9 is nearer to the ratio of the longer side to the shorter
     * side, with ties going to 4:3. Example: 1080 x 1920 gives 1.78, nearest 16:9, while 1080 x
     * 1440 gives 1.33, exactly 4:3.
     */
    public int aspectRatio(int width, int height) {
        double previewRatio = 0.0d;
        previewRatio = Double.valueOf((double) Math.max(width, height) / (double) Math.min(width, height));
        if (Math.abs(previewRatio - RATIO_4_3_VALUE) <= Math.abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3;
        }
        return AspectRatio.RATIO_16_9;
    }

    /**
     * Derives a capture size with a 1080 side. With flipped true the ratio is 1440/1080, newWidth
     * becomes 1440, and the swap returns {1080, 1440}. With flipped false the ratio is 0.75 and
     * the result is {810, 1080}.
     */
    private int[] getWidthandHeight(boolean flipped) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        int actualWidth = RES_1080;
        int actualHeight = RES_1440;
        if (flipped) {
            actualWidth = RES_1440;
            actualHeight = RES_1080;
        }
        double factorX = actualWidth * 1.0 / actualHeight;
        int newWidth = (int) (factorX * 1080.0);
        int newHeight = 1080;
        if (flipped) {
            newHeight = newWidth;
            newWidth = 1080;
        }


        Log.e(TAG, "width: " + newWidth + " height: " + newHeight);
        return new int[]{newWidth, newHeight};
    }

    /**
     * Fixed 4:3 preview target, matching the 1080:1440 viewport that bindPreview sets.
     */
    private int getAspectRatio() {
        return AspectRatio.RATIO_4_3;
    }

    /**
     * Builds a preview plus one ImageCapture or one VideoCapture for the current mode. The preview
     * follows the display rotation, while the capture use case follows the last sensor pose, so a
     * rebind keeps the orientation that onSensorChanged chose.
     */
    private List<UseCase> buildUseCases() {
        List<UseCase> list = new ArrayList<>();
        Preview preview;

        // Both branches build the same preview; only the log message differs.
        if (isRearCamMaxReached && !isFrontCamMaxReached) {
            Log.e(TAG, "Front Cam Use Case");
            preview = new Preview.Builder()
                    .setTargetRotation(getWindowManager().getDefaultDisplay().getRotation())
                    .setTargetAspectRatio(getAspectRatio())
                    .build();
        }else {
            Log.e(TAG, "Back Cam Use Case");
            preview = new Preview.Builder()
                    .setTargetRotation(getWindowManager().getDefaultDisplay().getRotation())
                    .setTargetAspectRatio(getAspectRatio())
                    .build();
        }
        preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());
        list.add(preview);

        // LANDSCAPE_LEFT keeps the ROTATION_270 default, PORTRAIT maps to ROTATION_0 and
        // LANDSCAPE_RIGHT to ROTATION_90, matching orientationChange. Any other state falls back
        // to the display rotation.
        int desiredRotation = Surface.ROTATION_270;
        if (previousOrientation == PORTRAIT) {
            desiredRotation = Surface.ROTATION_0;
        } else if (previousOrientation == LANDSCAPE_RIGHT) {
            desiredRotation = Surface.ROTATION_90;
        } else if (previousOrientation != LANDSCAPE_LEFT) {
            desiredRotation = getWindowManager().getDefaultDisplay().getRotation();
        }


        // Resolves to a 1080 x 1440 target.
        int[] widthHeigth = getWidthandHeight(true);
        if (!mCapturingVideo) {
            ImageCapture.Builder builder = new ImageCapture.Builder()
                    .setTargetResolution(new Size(widthHeigth[0], widthHeigth[1]))
                    .setMaxResolution(new Size(4000, 4000))
                    .setTargetRotation(desiredRotation)
                    .setFlashMode(flagFlash);
            imageCapture = builder.build();
            list.add(imageCapture);
        } else if (mCapturingVideo) {
            videoCapture = new VideoCapture.Builder()
                    .setTargetResolution(new Size(widthHeigth[0], widthHeigth[1]))
                    .setMaxResolution(new Size((int) (widthHeigth[0] * 1.36), (int) (widthHeigth[1] * 1.36)))
                    .setTargetRotation(desiredRotation)
                    .setBitRate(Constants.VIDEO_BIT_RATE)
                    .setVideoFrameRate(25)
                    .build();
            list.add(videoCapture);
        }
        return list;
    }

    /**
     * Saves one JPEG to the job's image folder and counts it once the save succeeds. The shutter
     * overlay shows for 125 ms as soon as the request is made, whatever the outcome.
     */
    private void capturePhoto() {

        try {
            // getImageCapture is null before the first bind; the caught NullPointerException only
            // skips this log.
            Size targetRes = getImageCapture().getAttachedSurfaceResolution();
            Log.e(TAG, "Actual image capture size - width: " + targetRes.getWidth() + " height: " + targetRes.getHeight());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The millisecond timestamp keeps the names of quick successive shots apart.
        @SuppressLint("SimpleDateFormat") String sdf = "DKI" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(new Date()) + ".jpeg";

        File file = HelperMethods.getInternalRootDirectoryPathForImage(this, mJobID, sdf);

        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(file).build();

        // Callbacks run on the background executor, so the list is appended there and the view
        // updates are posted to the UI thread.
        imageCapture.takePicture(outputFileOptions, executor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                Log.e(TAG, "onImageSaved");
                Uri mPhotoPathURL = Uri.fromFile(file);
                uriMediaPathList.add(mPhotoPathURL);
                runOnUiThread(() -> {
                    photoTakenCounter.setText(String.valueOf(uriMediaPathList.size()));

                    if (uriMediaPathList.size() > 0) {
                        ib_done.setEnabled(true);
                        ib_done.setAlpha(1.0f);
                    } else {
                        ib_done.setEnabled(false);
                        ib_done.setAlpha(0.3f);
                    }
                });

                // Single-shot mode returns the first saved photo at once, without going through
                // the review screen.
                if (isSingleFileUri) {
                    Intent i = new Intent();
                    i.putExtra("key_media_single_file_uri", mPhotoPathURL);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }

            @Override
            public void onError(@NonNull ImageCaptureException e) {
                Log.e(TAG, "onError");
                e.printStackTrace();
            }
        });

        v_shutter_black.setVisibility(View.VISIBLE);

        new Handler().postDelayed(() -> v_shutter_black.setVisibility(View.GONE), 125);//delay in milliseconds

    }

    /**
     * Starts recording an MP4 into the job's video folder and switches the UI to its recording
     * state. The controls are restored by whichever callback ends the recording.
     */
    private void startRecordingVideo() {
        @SuppressLint("SimpleDateFormat") String sdf = "DKI" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(new Date()) + ".mp4";


        File file = HelperMethods.getInternalRootDirectoryPathForVideo(this, mJobID, sdf);

        VideoCapture.OutputFileOptions outputOption =
                new VideoCapture.OutputFileOptions.Builder(file).build();

        // Recording is skipped silently without the audio permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Both callbacks arrive on the background executor and reset the UI on the main thread.
        videoCapture.startRecording(outputOption, executor, new VideoCapture.OnVideoSavedCallback() {
            @Override
            public void onVideoSaved(@NonNull VideoCapture.OutputFileResults outputFileResults) {
                // Resets the timer and restores the controls that startRecordingVideo hid.
                // mIsRecordingVideo is cleared here after the file is saved, or in onError.
                runOnUiThread(() -> {
                    Toast.makeText(CameraXActivity.this, "Video Saved successfully", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "Video saved: " + sdf);
                    // Unlike the photo path, the Uri is appended on the UI thread.
                    uriMediaPathList.add(Uri.fromFile(file));
                    photoTakenCounter.setText(String.valueOf(uriMediaPathList.size()));
                    cm_video_timer.stop();
                    cm_video_timer.setBase(SystemClock.elapsedRealtime());
                    cm_video_timer.setText("00:00:00");
                    cm_video_timer.setVisibility(View.GONE);
                    v_record_icon.setVisibility(View.GONE);
                    ib_done.setVisibility(View.VISIBLE);
                    ib_done.setEnabled(true);
                    ib_done.setAlpha(1.0f);
                    mIsRecordingVideo = false;
                    ib_capture_photo.setImageResource(R.drawable.baseline_videocam_white_36);
                });
            }

            @Override
            public void onError(int videoCaptureError, @NonNull String message, @Nullable Throwable cause) {
                if (cause != null) {
                    cause.printStackTrace();
                }
                // Failure leaves the list unchanged and shows done again without changing whether
                // it is enabled.
                runOnUiThread(() -> {
                    Toast.makeText(CameraXActivity.this, "Video recording failed", Toast.LENGTH_SHORT).show();
                    cm_video_timer.stop();
                    cm_video_timer.setBase(SystemClock.elapsedRealtime());
                    cm_video_timer.setText("00:00:00");
                    cm_video_timer.setVisibility(View.GONE);
                    v_record_icon.setVisibility(View.GONE);
                    ib_done.setVisibility(View.VISIBLE);
                    mIsRecordingVideo = false;
                    ib_capture_photo.setImageResource(R.drawable.baseline_videocam_white_36);
                });
            }
        });
        // The UI switches to recording right after the call, before CameraX reports anything. Done
        // is hidden so the session cannot be completed mid-recording.
        ib_capture_photo.setImageResource(R.drawable.baseline_stop_white_36);
        mIsRecordingVideo = true;
        cm_video_timer.setBase(SystemClock.elapsedRealtime());
        cm_video_timer.start();
        cm_video_timer.setVisibility(View.VISIBLE);
        v_record_icon.setVisibility(View.VISIBLE);
        ib_done.setVisibility(View.GONE);

    }

    /**
     * Only asks CameraX to stop. mIsRecordingVideo stays true until onVideoSaved or onError clears
     * it, so another tap before then calls stopRecording again.
     */
    private void stopRecordingVideo() {
        videoCapture.stopRecording();
    }

    /**
     * Shows a rationale dialog when the system says one is due, and otherwise asks directly;
     * cancelling the dialog closes the activity.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            new AlertDialog.Builder(this).setMessage("R string request permission")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CameraXActivity.this, new String[] {
                                            Manifest.permission.CAMERA },
                                    REQUEST_CAMERA_PERMISSION);
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();

        } else {
            // Camera permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Only reports a denial with a toast. The activity stays open, and the camera is not restarted
     * after a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "ERROR: Camera permissions not granted", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Formats the time elapsed since the chronometer's base as zero-padded hours, minutes and
     * seconds. Example: 3,725,000 ms gives h = 1, m = 125,000 / 60,000 = 2 and s = 5,000 / 1,000 =
     * 5, shown as 01:02:05. At 100 hours or more the hours print with three digits.
     */
    private void setChronometerTick(Chronometer chronometer) {
        long time = SystemClock.elapsedRealtime() - chronometer.getBase();
        int h = (int) (time / 3600000);
        int m = (int) (time - h * 3600000) / 60000;
        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
        String hh = h < 10 ? "0" + h : h + "";
        String mm = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";
        chronometer.setText(hh + ":" + mm + ":" + ss);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
