package com.telletra.dki.camera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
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
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.abedelazizshe.lightcompressorlibrary.CompressionListener;
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor;
import com.abedelazizshe.lightcompressorlibrary.VideoQuality;
import com.abedelazizshe.lightcompressorlibrary.config.Configuration;
import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.adapter.GalleryAdapter;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that holds the picker, the preview grid and the upload flow. It is the click listener
 * for the retake and upload buttons, and the UnselectImageListener that GalleryAdapter calls
 * through deleteImage when an item is removed from the grid.
 */
public class GalleyActivity extends BaseActivity implements View.OnClickListener, UnselectImageListener {

    private static final String TAG = "CameraGalleryActivity";
    private GridView gvGallery;
    private CustomTextView photoCounter;
    private Button mBtnUpload;
    private static final int TARGET_WIDTH = 1920;
    private static final int TARGET_HEIGHT = 1080;
    private GalleryAdapter galleryAdapter;
    private JobsData jobData;
    private List<RoomLevel> levelList;
    private RoomLevel roomLevel;
    private boolean isDirectlyFromMediaSection = false;
    boolean mediaCaptureType;
    /**
     * Request codes for the two picker launches in openGallery. onActivityResult compares
     * requestCode against them to decide whether the returned URIs are decoded as images or queued
     * for video compression.
     */
    int PICK_IMAGE_MULTIPLE = 1;
    int PICK_VIDEO_MULTIPLE = 2;
    /**
     * Number of media the job already holds, taken from the bundle. During a pick it is added to
     * the item index before the comparison with the job's maximum, so with 8 existing and a
     * maximum of 10, items 0 and 1 are accepted and item 2 (8 + 2 = 10) is refused.
     */
    int mediaCount = 0;
    /**
     * Per-pick cap from the bundle; -1 turns the check off. Item i is refused once
     * mediaRestrictionCount - i <= 0, so a cap of 2 accepts items 0 and 1 and refuses item 2 and
     * every later one.
     */
    int mediaRestrictionCount = -1;
    private boolean isSingleFileUri = false;
    private ProgressDialog progressDialog;
    /**
     * File URIs of the shrunk or compressed copies, in pick order. The grid adapter, the counter
     * text, saveData and getMediaBatch all read it, and the batch upload relies on position i here
     * lining up with position i in dbIdList. openGallery clears it before each new pick.
     */
    private List<Uri> capturedMediaPathList = new ArrayList<Uri>();
    /**
     * mLevelID and mRoomID hold the server IDs chosen in the location dialog, with -1 for the
     * Select placeholders and -2 for the add entries. mDBLvlID and mDBRoomID hold the matching
     * local database IDs, which saveData stores alongside them.
     */
    private int mJobID = 0, mLevelID = 0, mRoomID = 0, mDBRoomID = 0, mDBLvlID = 0;
    private String levelName = "";
    /**
     * Spinner position of the chosen level. Positions 0 and 1 hold the Select Level and + Add
     * Level placeholders when the dialog is not opened from a room, so callAddEditRooms treats a
     * value above 1 as an existing level.
     */
    private int existingLevelPosition = -1;
    private String mDescription = null;
    /**
     * Read from the dialog's checkboxes on submit and copied into every item that saveData and
     * getMediaBatch build.
     */
    private boolean mIsXASymb = false, mIsFlagEstimating = false;
    private List<MultipartBody.Part> mMultiParts = new ArrayList<>();
    private HashMap<String, RequestBody> mPartMap = new HashMap<>();
    /**
     * Row IDs returned by MediaSchema.addNewMedias in saveData. getMediaBatch reads entry i for
     * the item at position i of capturedMediaPathList.
     */
    private long[] dbIdList;
    /**
     * batch is the number of upload batches, worked out in callMediaUpload. batchCount is the
     * zero-based batch being sent; batchUpdate advances it after each response, failure or offline
     * skip.
     */
    int batch;
    int batchCount = 0;
    private int levelId = 0;
    private Rooms selectedRoom = null;
    private List<String> jobType = new ArrayList<>();
    private List<Integer> subJobArrayList = new ArrayList<>();
    /**
     * Guards the dialog's upload button; the comment on its click handler says when it flips.
     */
    private boolean notWorking = true;
    boolean btnLevelImgPos = false;
    boolean btnRoomImgPos = false;
    boolean isToAddRoom = false;
    /**
     * Lets callFetchRooms open the location dialog once per request. It is cleared before the
     * dialog opens, and set again when the dialog is submitted or closed and when the upload
     * button is tapped.
     */
    boolean showChooser = true;
    /**
     * Tri-state tags from the bundle. Each is null when the caller did not pass the key, so
     * saveData leaves that attribute untouched; otherwise it holds the passed true or false.
     * isCauseOfLoss also picks the cause-of-loss wording of the over-limit toast.
     */
    Boolean isCauseOfLoss, isUnrelatedDamage, isSalvage, isEvidence;
    CustomEditText customEditTextLevel, customEditTextRoom;
    /**
     * Video queue state. videoDecodePos counts how many entries of videoUriList have been handed
     * to decodeVideo, and isDecodeVidRunning is set while a compression is under way so that
     * decodeVideos does not start a second one.
     */
    int videoDecodePos = 0;
    boolean isDecodeVidRunning = false;

    List<Uri> videoUriList = new ArrayList<>();
    /**
     * Written from the image worker thread and reset on the main thread in onActivityResult, hence
     * volatile. Once it is set during a multi-image pick, the remaining items of that pick are not
     * decoded.
     */
    volatile boolean isMaxCountReached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
    }

    @Override
    public void prepareViews() {

    }

    /**
     * Reads the launch parameters from mBundle, wires the buttons and grid, and opens the picker
     * straight away, so the system chooser appears as soon as the views are set up. Keys missing
     * from the bundle leave the field defaults in place, for example -1 for mediaRestrictionCount.
     */
    @Override
    public void initComponents() {
        Button btnRetake = (Button) findViewById(R.id.retake);
        gvGallery = (GridView) findViewById(R.id.gv);
        mBtnUpload = (Button) findViewById(R.id.upload);
        photoCounter = (CustomTextView) findViewById(R.id.photoCounterTV);

        // Room context is read only when launched from a room. showMediaLocationChooser later uses
        // levelId, levelName and selectedRoom to preselect and lock both spinners.
        if (mBundle.getBoolean("key_is_from_room")) {
            levelId = mBundle.getInt("key_level_id");
            levelName = mBundle.getString("key_level_name");
            mDBLvlID = mBundle.getInt("key_db_level_id");
            mDBRoomID = mBundle.getInt("key_db_room_id");
            selectedRoom = mBundle.getParcelable("key_selected_room");
        }

        jobData = mBundle.getParcelable("key_job_data");

        mBtnUpload.setOnClickListener(this);
        btnRetake.setOnClickListener(this);

        // containsKey is checked first so that a missing key reads as false. True means the
        // activity works with videos rather than photos, which changes the picker type, the
        // counter text, the saved media type and whether the estimating checkbox shows.
        mediaCaptureType = mBundle.containsKey("key_media_capture_type") && mBundle.getBoolean("key_media_capture_type", false);
        //get Job id from main job
        mJobID = (mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID);
        mediaCount = (mBundle.containsKey("key_media_count") ? mBundle.getInt("key_media_count") : mediaCount);
        mediaRestrictionCount = (mBundle.containsKey("key_media_restriction_count") ? mBundle.getInt("key_media_restriction_count") : mediaRestrictionCount);
        Log.e(TAG, "Current Media Count: " + mediaCount);
        /**
         * this will be set to true in case if direct capture is launched from media section
         */
        isDirectlyFromMediaSection = mBundle.containsKey("key_media_section_direct_capture") && mBundle.getBoolean("key_media_section_direct_capture", false);

        /**
         * When set, a single file is picked and its uri is handed back to the caller
         */
        isSingleFileUri = mBundle.containsKey("key_media_is_single_file_uri") && mBundle.getBoolean("key_media_is_single_file_uri", false);
        isCauseOfLoss = mBundle.containsKey("key_cause_of_loss") ? mBundle.getBoolean("key_cause_of_loss", false) : null;
        isUnrelatedDamage = mBundle.containsKey(MediaSchema.KEY_IS_UNRELATED_DAMAGE) ? mBundle.getBoolean(MediaSchema.KEY_IS_UNRELATED_DAMAGE, false) : null;
        isSalvage = mBundle.containsKey(MediaSchema.KEY_IS_SALVAGE) ? mBundle.getBoolean(MediaSchema.KEY_IS_SALVAGE, false) : null;
        isEvidence = mBundle.containsKey(MediaSchema.KEY_IS_EVIDENCE) ? mBundle.getBoolean(MediaSchema.KEY_IS_EVIDENCE, false) : null;

        // The list is still empty here, so the counter starts at 0 in the wording for the current
        // media type.
        if (mediaCaptureType)
            photoCounter.setText(capturedMediaPathList.size() + " Video(s)");
        else
            photoCounter.setText(capturedMediaPathList.size() + " Photo(s)");

        galleryAdapter = new GalleryAdapter(getApplicationContext(), capturedMediaPathList, this);

        gvGallery.setAdapter(galleryAdapter);
        // Vertical spacing and the top margin are set to the grid's horizontal spacing, so rows
        // are spaced like columns and the first row sits the same distance below the top.
        gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
        mlp.setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);

        // Because the picker starts here, the grid fills only through onActivityResult.
        openGallery();
    }

    @Override
    public void setListener() {

    }

    /**
     * Decodes a picked image at a reduced power-of-two scale and writes it as a JPEG into the
     * job's internal image folder. On success it appends the new file URI to
     * capturedMediaPathList on the main thread. It runs on worker threads started from
     * onActivityResult.
     */
    private Bitmap decodeReduceFile(Uri imageUri) {
        Log.e(TAG, "DecodeReduceFile Image Started");
        InputStream in = null;
        OutputStream outputStream = null;
        Bitmap bitmap = null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass decodes only the bounds. This gives the picture's size without allocating
        // pixels, so the sample size can be chosen before the full decode.
        o.inJustDecodeBounds = true;
        try {
            in = getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(in, null, o);
            in.close();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }

        // scale is the smallest power of two that brings the longer side to at most 2560. Example:
        // a 4000 px side gives log(2560/4000)/log(0.5) ≈ 0.64, rounded up to 1, so scale 2 and
        // about 2000 px. A 6000 px side gives ≈ 1.23, rounded up to 2, so scale 4 and 1500 px.
        // Pictures with no side above 2560, including ones whose bounds could not be read, keep
        // scale 1.
        int scale = 1;
        if (o.outHeight > 2560 || o.outWidth > 2560) {
            scale = (int) Math.pow(2,
                    (int) Math.ceil(Math.log(2560
                            / (double) Math.max(o.outHeight, o.outWidth))
                            / Math.log(0.5)));
        }

        // The file name is the DKI prefix, then a timestamp down to milliseconds formatted in the
        // default locale, then a .jpeg extension.
        String imageName = "DKI"
                + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(new Date())
                + ".jpeg";

        File compressedInternalDestinationImage = HelperMethods.getInternalRootDirectoryPathForImage(mContext, mJobID, imageName);

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // The second pass decodes the real pixels from a fresh stream, because the first stream
        // was consumed and closed. inSampleSize makes the decoder keep every scale-th pixel in
        // each direction.
        o2.inSampleSize = scale;
        try {
            in = getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(in, null, o2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            in.close();
        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
        }
        // When the decode returns null, nothing is written, the list is left unchanged and null is
        // returned.
        if (bitmap != null) {
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(compressedInternalDestinationImage));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The JPEG is written at quality 100, so the size reduction comes from the sampling
            // above rather than from compression quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            Log.e(TAG, "Image re-size width: " + bitmap.getWidth());
            Log.e(TAG, "Image re-size height: " + bitmap.getHeight());
            try {
                outputStream.close();
            } catch (NullPointerException | IOException e) {
                e.printStackTrace();
            }
            Uri mUrifromFile = Uri.fromFile(compressedInternalDestinationImage.getAbsoluteFile());
            try {
                // Metadata is copied from the source onto the new file after the file is closed.
                // An IOException there is only logged, and the file is still added.
                HelperMethods.copyExif(mContext, imageUri, mUrifromFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mUrifromFile != null) {
                // The add is posted to the main thread. The caller posts its adapter refresh
                // afterwards from the same worker thread, so the refresh runs after the add and
                // shows the new item.
                runOnUiThread(() -> capturedMediaPathList.add(mUrifromFile));
            } else {
                Log.e(TAG, "decodeReduceFile: Unable to add image ");
                Toast.makeText(mContext, "Unable to add file", Toast.LENGTH_SHORT).show();
            }

        }
        Log.e(TAG, "DecodeReduceFile Image Finished");
        return bitmap;
    }

    /**
     * Scales a bitmap to fit inside targetWidth by targetHeight while keeping its aspect ratio;
     * ScaleToFit.CENTER uses the smaller of the two ratios. Example: 4000x3000 into 1920x1080
     * gives min(0.48, 0.36) = 0.36, so the result is 1440x1080. Any exception returns the input
     * bitmap unchanged.
     */
    public static Bitmap scaleBitmapKeepRatio(Bitmap realImage, int targetWidth, int targetHeight) {
        try {
            Matrix matrix = new Matrix();
            RectF realRect = new RectF(0, 0, realImage.getWidth(), realImage.getHeight());
            RectF scaledRect = new RectF(0, 0, targetWidth, targetHeight);

            matrix.setRectToRect(realRect, scaledRect, Matrix.ScaleToFit.CENTER);

            return Bitmap.createBitmap(
                    realImage,
                    0,
                    0,
                    realImage.getWidth(),
                    realImage.getHeight(),
                    matrix,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
            return realImage;
        }
    }

    /**
     * Compresses one video into a file obtained from HelperMethods for the job. On success it
     * appends that file's URI and refreshes the grid and counter. Each outcome (success, failure,
     * cancel, or a null uri) ends by handing the next queued URI back to this method, which is how
     * decodeVideos walks videoUriList one video at a time.
     */
    private void decodeVideo(Uri uri) {
        // The position moves on before any work starts. After the call for entry 0 it reads 1, so
        // the callbacks pick up entry 1 next. With three URIs, entries 0, 1 and 2 are compressed
        // in turn; after the third, 3 < 3 fails and the chain stops.
        videoDecodePos++;
        showDialog();
        if (uri != null) {
            String videoFileName = "DKI"
                    + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(new Date())
                    + ".mp4";
            // The destination is an .mp4 named from the current time to the millisecond. The
            // compressor writes to this path, and onSuccess rebuilds the URI from it.
            String compressedInternalDestinationFilePath = HelperMethods.getInternalRootDirectoryPathForVideo(mContext, mJobID, videoFileName).getAbsolutePath();

            Log.e(TAG, "Compressed External path directly API < 29: " + compressedInternalDestinationFilePath);
            dismissDialog();

            // The compressor reads from the content URI, writes to the destination path and
            // reports through the listener. The configuration asks for medium quality with the bit
            // rate from Constants.VIDEO_BIT_RATE. The progress dialog is closed just before the
            // start call and shown again from onStart.
            VideoCompressor.start(mContext, uri, null, compressedInternalDestinationFilePath, null, new CompressionListener() {
                @Override
                public void onStart() {
                    isDecodeVidRunning = true;

                    showDialog();
                }

                @Override
                public void onSuccess() {
                    Log.e(TAG, "Video Compression: Success");
                    File compressedOutPutFile = new File(compressedInternalDestinationFilePath);
                    Uri fileUriCompressed = Uri.fromFile(compressedOutPutFile);
                    Log.e(TAG, "File absoulte path: " + compressedOutPutFile.getAbsolutePath());
                    Log.e(TAG, "Uri path: " + fileUriCompressed.getPath());
                    if (fileUriCompressed != null) {
                        capturedMediaPathList.add(fileUriCompressed);
                        // The list is sent to the adapter again and the counter redrawn after each
                        // finished video, so the grid grows as the queue is worked through.
                        galleryAdapter.updateSetData(capturedMediaPathList);
                        if (mediaCaptureType)
                            photoCounter.setText(capturedMediaPathList.size() + " Video(s)");
                        else
                            photoCounter.setText(capturedMediaPathList.size() + " Photo(s)");
                    } else {
                        Toast.makeText(mContext, "Unable to compress video", Toast.LENGTH_LONG).show();
                    }

                    dismissDialog();

                    isDecodeVidRunning = false;

                    // Moves to the next queued URI if one is left. videoDecodePos already points
                    // at it because decodeVideo increments the position first.
                    if (!videoUriList.isEmpty() && videoDecodePos < videoUriList.size())
                        decodeVideo(videoUriList.get(videoDecodePos));
                }

                @Override
                public void onFailure(String failureMessage) {
                    Log.e(TAG, "Video Compression: Fail");
                    Log.e(TAG, failureMessage);

                    // A failed video is dropped without a message to the user, and the queue still
                    // moves on to the next entry.
                    dismissDialog();

                    isDecodeVidRunning = false;

                    if (!videoUriList.isEmpty() && videoDecodePos < videoUriList.size())
                        decodeVideo(videoUriList.get(videoDecodePos));
                }

                @Override
                public void onProgress(float v) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onCancelled() {
                    Log.e(TAG, "Video Compression: Cancelled");

                    dismissDialog();

                    // A cancellation is handled like a failure: the item is skipped and the queue
                    // continues.
                    isDecodeVidRunning = false;

                    if (!videoUriList.isEmpty() && videoDecodePos < videoUriList.size())
                        decodeVideo(videoUriList.get(videoDecodePos));
                }
            }, new Configuration(VideoQuality.MEDIUM, 24, false, Constants.VIDEO_BIT_RATE));
        } else {
            // A null uri skips straight to the next queued entry.
            dismissDialog();

            isDecodeVidRunning = false;

            if (!videoUriList.isEmpty() && videoDecodePos < videoUriList.size())
                decodeVideo(videoUriList.get(videoDecodePos));
        }
    }


    /**
     * Starts the queue that onActivityResult built. It returns once every entry has been handed
     * out. It calls decodeVideo only when no compression is running or the queue is at position 0,
     * which is the case right after a new multi-video pick resets videoDecodePos.
     */
    private void decodeVideos() {
        if (videoDecodePos >= videoUriList.size())
            return;
        if (!isDecodeVidRunning || videoDecodePos == 0) {
            isDecodeVidRunning = true;
            decodeVideo(videoUriList.get(videoDecodePos));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result starts with the limit flag cleared, so a limit reached during an earlier
        // pick does not block this one.
        isMaxCountReached = false;
        try {
            Log.e(TAG, "onActivityResult");
            if ((requestCode == PICK_IMAGE_MULTIPLE) && (resultCode == RESULT_OK) && (data != null)) {
                Log.e(TAG, "Images starting Gallery Adapter");
                Log.e(TAG, "Images Gallery Adapter Finish");
                // ClipData is present when the picker returned several items. A single item may
                // come back through getData instead, which the branch below handles.
                if (data.getClipData() != null) {
                    Log.e(TAG, "Clipped Data - Multiple Images");

                    FirebaseCrashlytics.getInstance().log("Clipped Data - Multiple Images");
                    final ClipData mClipData = data.getClipData();

                    // The upload button is shown as soon as a multi-pick arrives, before any item
                    // has finished decoding.
                    mBtnUpload.setVisibility(View.VISIBLE);
                    /**
                     * Get Max Count if any
                     */
                    int maxMediaCount = HelperMethods.getMaxMediaCount(mJobID, mContext);
                    Log.e(TAG, "Media Max Allowed: " + maxMediaCount);

                    // Decoding runs off the main thread because each image is read twice,
                    // resampled and written as JPEG. maxMediaCount comes from HelperMethods for
                    // this job, and a value of -1 disables the job-limit check.
                    Thread imageThread = new Thread() {
                        public void run() {
                            // Items are checked in order against the job maximum (offset by
                            // mediaCount) and against the per-pick cap. After the first refused
                            // item the flag stays set, so each later item is also refused and
                            // posts the toast again. Their URI permissions are still requested,
                            // but none of them is decoded.
                            for (int i = 0; i < mClipData.getItemCount(); i++) {
                                //restrict user only max limited photos
                                if ((((mediaCount + i) >= maxMediaCount && maxMediaCount != -1) || (mediaRestrictionCount - i <= 0 && mediaRestrictionCount != -1))) {
                                    int finalI = i;
                                    runOnUiThread(() -> {
                                        // Picks the toast wording. The cause-of-loss message is
                                        // used when this pick is tagged as cause of loss.
                                        // Otherwise the job-maximum message naming maxMediaCount
                                        // is used when that limit was hit, and otherwise the
                                        // generic message used for the per-pick cap.
                                        if (isCauseOfLoss != null && isCauseOfLoss)
                                            HelperMethods.showToast(getString(R.string.media_count_files_add_more_exceeded_col_msg, Constants.COL_MAX_AMOUNT, Constants.COL_MAX_AMOUNT), mContext);
                                        else if ((mediaCount + finalI) >= maxMediaCount && maxMediaCount >= 0)
                                            HelperMethods.showToast(getString(R.string.media_count_files_add_more_exceeded_msg, maxMediaCount, maxMediaCount), mContext);
                                        else
                                            HelperMethods.showToast(getString(R.string.media_count_files_add_more_exceeded_msg_other), mContext);
                                    });
                                    isMaxCountReached = true;
                                }
                                Uri uri = mClipData.getItemAt(i).getUri();

                                // First asks for a persistable read grant on the URI for this
                                // package. If the platform rejects that flag combination with
                                // IllegalArgumentException, it retries with plain read. A
                                // SecurityException is logged and processing goes on.
                                try {
                                    mContext.grantUriPermission(mContext.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                                } catch (IllegalArgumentException e) {
                                    mContext.grantUriPermission(mContext.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                }

                                // Then tries to keep the grant across restarts. A provider that
                                // does not offer a persistable read and write grant throws
                                // SecurityException, which is logged, and the image is still
                                // decoded under the current grant.
                                try {
                                    mContext.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                }

                                if (!isMaxCountReached) {
                                    decodeReduceFile(uri);
                                    // Refreshes the grid and counter after each decoded image.
                                    // This runnable is queued behind the add that decodeReduceFile
                                    // posted.
                                    runOnUiThread(() -> {
                                        galleryAdapter.updateSetData(capturedMediaPathList);

                                        if (mediaCaptureType)
                                            photoCounter.setText(capturedMediaPathList.size() + " Video(s)");
                                        else
                                        photoCounter.setText(capturedMediaPathList.size() + " Photo(s)");
                                    });
                                }
                            }
                        }
                    };

                    // The method returns while the thread runs, so the counter update at the end
                    // of onActivityResult shows the count before these images are added.
                    imageThread.start();

                } else if (data.getData() != null) {

                    Log.e(TAG, "Single Data - Single Image");

                    FirebaseCrashlytics.getInstance().log("Single Data - Single Image");

                    Uri mImageUri = data.getData();

                    try {
                        mContext.grantUriPermission(mContext.getPackageName(), mImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    } catch (IllegalArgumentException e) {
                        mContext.grantUriPermission(mContext.getPackageName(), mImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                    try {
                        mContext.getContentResolver().takePersistableUriPermission(mImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                    // In single-file mode no copy is made. The original content URI goes back to
                    // the caller under key_media_single_file_uri, and the activity closes.
                    if (isSingleFileUri) {
                        Intent intent = new Intent();
                        intent.putExtra("key_media_single_file_uri", mImageUri);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // A single image is decoded on its own worker thread, and the grid and
                        // counter are then refreshed on the main thread.
                        Thread singleImageThread = new Thread() {
                            public void run() {
                                Log.e(TAG, "Image data::here");
                                Log.e("clip", "::here:" + mImageUri);
                                decodeReduceFile(mImageUri);

                                runOnUiThread(() -> {
                                    galleryAdapter.updateSetData(capturedMediaPathList);
                                    if (mediaCaptureType)
                                        photoCounter.setText(capturedMediaPathList.size() + " Video(s)");
                                    else
                                        photoCounter.setText(capturedMediaPathList.size() + " Photo(s)");
                                });
                            }
                        };

                        singleImageThread.start();
                    }
                }
            } else if ((requestCode == PICK_VIDEO_MULTIPLE) && (resultCode == RESULT_OK) && (data != null)) {
                if (data.getClipData() != null) {
                    Log.e(TAG, "Clipped Data - Multiple Videos");

                    FirebaseCrashlytics.getInstance().log("Clipped Data - Multiple Videos");

                    final ClipData mClipData = data.getClipData();

                    mBtnUpload.setVisibility(View.VISIBLE);

                    // A fresh queue for this pick, processed from its first video.
                    videoUriList = new ArrayList<>();
                    // Starting at 0 lets decodeVideos begin even if isDecodeVidRunning is still
                    // set from an earlier pick.
                    videoDecodePos = 0;

                    /**
                     * Get Max Count if any
                     */
                    int maxMediaCount = HelperMethods.getMaxMediaCount(mJobID, mContext);

                    // Same limit rules as for images, but checked on the main thread and ended
                    // with a break: the first refused video stops the loop. With 8 existing, a
                    // maximum of 10 and five videos picked, only the first two are queued.
                    for (int i = 0; i < mClipData.getItemCount(); i++) {
                        //restrict user only max limited videos
                        if ((((mediaCount + i) >= maxMediaCount && maxMediaCount != -1) || (mediaRestrictionCount - i <= 0 && mediaRestrictionCount != -1))) {
                            if ((mediaCount + i) >= maxMediaCount && maxMediaCount >= 0)
                                HelperMethods.showToast(getString(R.string.media_count_files_add_more_exceeded_msg, maxMediaCount, maxMediaCount), mContext);
                            else
                                HelperMethods.showToast(getString(R.string.media_count_files_add_more_exceeded_msg_other), mContext);

                            break;
                        }
                        Uri uri = mClipData.getItemAt(i).getUri();

                        try {
                            mContext.grantUriPermission(mContext.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        } catch (IllegalArgumentException e) {
                            mContext.grantUriPermission(mContext.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }

                        try {
                            mContext.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }

                        // Opening the URI with MediaMetadataRetriever and releasing it right away
                        // acts as a readability check. An exception there goes to the outer catch
                        // before decodeVideos is reached, so nothing from this pick is compressed.
                        MediaMetadataRetriever m = new MediaMetadataRetriever();
                        m.setDataSource(mContext, uri);
                        m.release();
                        Log.e(TAG, "Video URI::here:" + uri);

                        videoUriList.add(uri);
                    }

                    // Starts sequential compression of everything queued above.
                    decodeVideos();
                } else if (data.getData() != null) {
                    Log.e(TAG, "Single Data - Single Video");

                    FirebaseCrashlytics.getInstance().log("Single Data - Single Video");
                    Uri uri = data.getData();
                    try {
                        mContext.grantUriPermission(mContext.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    } catch (IllegalArgumentException e) {
                        mContext.grantUriPermission(mContext.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                    try {
                        mContext.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                    Log.e(TAG, "Video single::here");
                    Log.e(TAG, "Video URI::here:" + uri);
                    MediaMetadataRetriever m = new MediaMetadataRetriever();
                    m.setDataSource(mContext, uri);
                    m.release();

                    // A single video is compressed directly without going through videoUriList,
                    // but decodeVideo still increments videoDecodePos.
                    decodeVideo(uri);
                }
            } else {
                // Reached when the picker was cancelled or the request code is unexpected; the
                // message mentions images even in video mode.
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
            // The counter shows the list at this moment, and the asynchronous decodes refresh it
            // again as they finish.
            if (mediaCaptureType)
                photoCounter.setText(capturedMediaPathList.size() + " Video(s)");
            else
            photoCounter.setText(capturedMediaPathList.size() + " Photo(s)");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
        // super is called after the handling above, including when that handling threw.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates a room under levelId and then continues to callMediaUpload. Offline, the room is
     * written straight into the local schema. Online, addEditRoom is posted and the server's IDs
     * are saved locally on success. In both cases mDBRoomID ends up as the local ID of the last
     * room on the affected level, which is taken to be the room just added.
     */
    public void callAddEditRooms(int levelId, String roomName, AlertDialog dialog, CustomEditText customEditTextLevel, CustomEditText customEditTextRoom) {
        if (!HelperMethods.checkNetwork(mContext)) {
            RoomLevel level;
            // A position above 1 means an existing level was chosen in the spinner. Otherwise the
            // level is taken as the last entry of levelList, which in the add-level path
            // saveLevelData has just reloaded from the database.
            if (existingLevelPosition > 1) {
                level = levelList.get(existingLevelPosition);
            } else {
                level = levelList.get(levelList.size() - 1);
            }
            int lastAddedLevelId = roomLevel.getdBId();
            int lastLevelID = levelList.get(levelList.size() - 1).getdBId();
            int levelidinnerotroom = roomLevel.getLevelID();
            int levelidneedtoCheck = levelList.get(levelList.size() - 1).getLevelID();
            Log.e("offlineSaveRoom", "roomName:" + roomName + " dbID:" + lastAddedLevelId + "::" + lastLevelID + " lvlID:" + levelidinnerotroom + "::" + levelidneedtoCheck + " rID" + 0);

            // Offline, the room is stored with room ID 0 against the chosen level's local and
            // server IDs. saveRoomData then replaces levelList with a fresh read from the
            // database, so the level object picked above is looked up again below.
            saveRoomData(true, roomName, level.getdBId(), level.getLevelID(), 0);
            if (existingLevelPosition > 1) {
                for (RoomLevel roomLevel1 : levelList) {
                    if (roomLevel1.getLevelID() == levelId) {
                        level = roomLevel1;
                        break;
                    }
                }
            } else {
                level = levelList.get(levelList.size() - 1);
            }
            mDBRoomID = level.getRooms().get(level.getRooms().size() - 1).getDbId();
            // The upload receives the last level's server ID and room 0 rather than levelId,
            // because an offline room has no server ID yet.
            callMediaUpload(dialog, customEditTextLevel, customEditTextRoom, levelList.get(levelList.size() - 1).getLevelID(), 0);
        } else {
            // A room ID and a local ID of 0 ask the server for a new room.
            AddEditRoomRequestModel addEditRoomRequestModel = new AddEditRoomRequestModel();
            addEditRoomRequestModel.setLevelID(levelId);
            addEditRoomRequestModel.setRoomName(roomName);
            addEditRoomRequestModel.setRoomID(0);
            addEditRoomRequestModel.setDbId(0);

            HelperMethods.getAppClassInstance(mContext).getApiInterface().addEditRoom(getHeaderValue(0), addEditRoomRequestModel).enqueue(new Callback<AddEditRoomResponseModel>() {
                @Override
                public void onResponse(Call<AddEditRoomResponseModel> call, Response<AddEditRoomResponseModel> response) {
                    Log.e(TAG, "/roomEdit onResponse method");
                    notWorking = true;
                    // notWorking is set back to true on every response and cleared again only when
                    // the room was created, so a rejected request re-enables the upload button. A
                    // non-successful HTTP status shows nothing to the user.
                    if (response.isSuccessful()) {
                        AddEditRoomResponseModel addEditRoomResponseModel = response.body();
                        if (addEditRoomResponseModel != null) {
                            logoutFromApp(addEditRoomResponseModel.getErrorCode());
                            if (addEditRoomResponseModel.isSuccess()) {
                                notWorking = false;
                                RoomLevel selectedLevel = null;
                                // The new room is appended to every matching level in memory.
                                // saveRoomData reloads levelList from the database right after, so
                                // what remains is the stored copy.
                                for (int i = 0; i < levelList.size(); i++) {
                                    if (levelList.get(i).getLevelID() == levelId) {
                                        levelList.get(i).getRooms().add(new Rooms(addEditRoomResponseModel.getData().getRoomID(), roomName));
                                        selectedLevel = levelList.get(i);
                                    }
                                }
                                Log.e("addRmName", roomName + "-" + addEditRoomResponseModel.getData().getDbId() + "-" + addEditRoomResponseModel.getData().getLevelID() + "-" + addEditRoomResponseModel.getData().getRoomID());
                                saveRoomData(false, roomName, addEditRoomResponseModel.getData().getDbId(), addEditRoomResponseModel.getData().getLevelID(), addEditRoomResponseModel.getData().getRoomID());
                                Log.e(TAG, "Is Level selected -> : " + (selectedLevel != null ? "True" : "False"));
                                if (selectedLevel != null) {
                                    for (RoomLevel tempItem : levelList) {
                                        if (tempItem.getLevelID() == levelId) {
                                            selectedLevel = tempItem;
                                            break;
                                        }
                                    }
                                    // The level is found again in the reloaded list, and the local
                                    // ID of its last room becomes mDBRoomID for saveData.
                                    mDBRoomID = selectedLevel.getRooms().get(selectedLevel.getRooms().size() - 1).getDbId();
                                }
                                // The upload uses the level and room IDs that the server returned.
                                callMediaUpload(dialog, customEditTextLevel, customEditTextRoom, addEditRoomResponseModel.getData().getLevelID(), addEditRoomResponseModel.getData().getRoomID());
                            } else
                                HelperMethods.showToast(addEditRoomResponseModel.getMessage(), mContext);
                        } else
                            HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<AddEditRoomResponseModel> call, Throwable t) {
                    Log.e(TAG, "/roomEdit onFailure method - msg: " + t);
                    notWorking = true;
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        }
    }

    /**
     * Saves every picked item to the local media table on a worker thread, then either hands the
     * new row IDs back to the caller or starts the batched upload. levelID and roomID are server
     * IDs, with -1 meaning none, and they override the chooser fields inside saveData.
     */
    private void callMediaUpload(AlertDialog dialog, CustomEditText customEditTextLevel, CustomEditText customEditTextRoom, int levelID, int roomID) {
        if (capturedMediaPathList != null) {
            Log.e(TAG, "callMediaUpload method Uri Count: " + capturedMediaPathList.size());
            /**
             * Photos picked for the media section are only saved locally and handed back to the caller
             */
            if (!mediaCaptureType && isDirectlyFromMediaSection) {
                // Photos for the media section are stored locally only. The caller receives
                // key_reload_media_list and the row IDs in key_upload_media_list, and no request
                // is sent from here.
                Thread thread = new Thread() {
                    public void run() {
                        dbIdList = saveData(null, levelID, roomID);

                        runOnUiThread(() -> {
                            dialog.dismiss();

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("key_reload_media_list", true);
                            bundle.putLongArray("key_upload_media_list", dbIdList);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        });
                    }
                };

                thread.start();

                return;
            }
            // In every other case, the batch count is computed on the main thread after saving,
            // and then the first batch is sent.
            Thread thread = new Thread() {
                public void run() {
                    dbIdList = saveData(null, levelID, roomID);

                    runOnUiThread(() -> {
                        // The number of batches is ceil(items / MEDIA_BATCH_SIZE). With a batch
                        // size of 5, 12 items give 3 batches of 5, 5 and 2.
                        batch = (int) Math.ceil((double) capturedMediaPathList.size() / Constants.MEDIA_BATCH_SIZE);
                        callUploadMedia(dialog, levelID, roomID);
                    });
                }
            };

            thread.start();
        }
    }

    /**
     * Writes one room for the job into RoomSchema under levelID with the given dbId, then reloads
     * levelList from LevelSchema. The offline path passes -1 where the online path passes 0 as the
     * third addRoom argument. After the reload, levelList holds only what fetchLevels returns.
     */
    private void saveRoomData(boolean isOffline, String roomName, int dbId, int levelID, int roomId) {
        RoomSchema roomSchema = new RoomSchema(mContext);
        LevelSchema levelSchema = new LevelSchema(mContext);
        Log.e("RoomLevel", roomLevel + "");
        Rooms rooms = new Rooms();
        rooms.setRoomName(roomName);
        rooms.setRoomID(roomId);
        rooms.setJobId(mJobID);

        if (isOffline) {
            roomSchema.addRoom(rooms, levelID, -1, dbId);
            levelList.clear();
            levelList.addAll(levelSchema.fetchLevels(mJobID));
        } else {
            roomSchema.addRoom(rooms, levelID, 0, dbId);
            levelList.clear();
            levelList.addAll(levelSchema.fetchLevels(mJobID));
        }
    }

    /**
     * Creates a level, then either continues to callAddEditRooms for a new room under it or goes
     * straight to callMediaUpload with room -1. Offline, the level is stored locally with level ID
     * 0. Online, addEditLevel is posted and the server's IDs are stored on success.
     */
    public void callAddEditLevel(String levelName, String roomName, Boolean isToAddRoom, AlertDialog dialog, CustomEditText customEditTextLevel, CustomEditText customEditTextRoom) {
        if (!HelperMethods.checkNetwork(mContext)) {
            saveLevelData(true, levelName, null);

            // After saveLevelData reloads levelList, the last entry is taken as the new level, and
            // its local ID becomes mDBLvlID.
            mDBLvlID = levelList.get(levelList.size() - 1).getdBId();

            if (isToAddRoom) {
                int newlyAddedLevel = levelList.get(levelList.size() - 1).getLevelID();
                callAddEditRooms(newlyAddedLevel, roomName, dialog, customEditTextLevel, customEditTextRoom);
            } else {
                int newlyAddedLevel = levelList.get(levelList.size() - 1).getLevelID();
                callMediaUpload(dialog, customEditTextLevel, customEditTextRoom, newlyAddedLevel, -1);
            }
        } else {
            // A local ID of 0 in the request asks for a new level for this job.
            AddEditLevelRequestModel addEditLevelRequestModel = new AddEditLevelRequestModel();
            addEditLevelRequestModel.setJobID(mJobID);
            addEditLevelRequestModel.setLevelName(levelName);
            addEditLevelRequestModel.setDbId(0);

            HelperMethods.getAppClassInstance(mContext).getApiInterface().addEditLevel(getHeaderValue(0), addEditLevelRequestModel).enqueue(new Callback<AddEditLevelResponseModel>() {
                @Override
                public void onResponse(Call<AddEditLevelResponseModel> call, Response<AddEditLevelResponseModel> response) {
                    Log.e(TAG, "/levelEdit onResponse method");
                    notWorking = true;
                    if (response.isSuccessful()) {
                        AddEditLevelResponseModel addEditLevelResponseModel = response.body();
                        if (addEditLevelResponseModel != null) {
                            logoutFromApp(addEditLevelResponseModel.getErrorCode());
                            if (addEditLevelResponseModel.isSuccess()) {
                                notWorking = false;
                                saveLevelData(false, levelName, addEditLevelResponseModel);
                                mDBLvlID = levelList.get(levelList.size() - 1).getdBId();
                                if (isToAddRoom) {
                                    callAddEditRooms(addEditLevelResponseModel.getData().getLevelID(), roomName, dialog, customEditTextLevel, customEditTextRoom);
                                } else {
                                    callMediaUpload(dialog, customEditTextLevel, customEditTextRoom, addEditLevelResponseModel.getData().getLevelID(), -1);
                                }
                            } else
                                HelperMethods.showToast(addEditLevelResponseModel.getMessage(), mContext);
                        } else
                            HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<AddEditLevelResponseModel> call, Throwable t) {
                    Log.e(TAG, "/levelEdit onFailure method - msg: " + t);
                    notWorking = true;
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        }
    }

    /**
     * Builds a level for the job with no rooms, appends it to levelList, stores it through
     * LevelSchema.addLevel and reloads levelList from the database. Offline, the level ID is 0 and
     * the database ID argument is -1. Online, both come from the server response, which must then
     * be non-null.
     */
    private void saveLevelData(boolean isOffline, String levelName, AddEditLevelResponseModel addEditLevelResponseModel) {
        LevelSchema levelSchema = new LevelSchema(mContext);
        RoomLevel levels = new RoomLevel();
        if (isOffline) {
            levels.setLevelID(0);
        } else {
            levels.setLevelID(addEditLevelResponseModel.getData().getLevelID());
        }
        levels.setJobID(mJobID);
        levels.setLevelName(levelName);
        levels.setRooms(new ArrayList<>());

        levelList.add(levels);

        int lastAddedLevelId = levelList.get(levelList.size() - 1).getdBId();
        String lastAddedLevelName = levelList.get(levelList.size() - 1).getLevelName();
        int lastAddedLevelIds = levelList.get(levelList.size() - 1).getLevelID();
        Log.e("roomList", "DBID: " + lastAddedLevelId + "L Name: " + lastAddedLevelName + " L id:" + lastAddedLevelIds + " S:" + levelList.size());

        if (isOffline) {
            levelSchema.addLevel(levels, mJobID, -1);
            levelList.clear();
            levelList.addAll(levelSchema.fetchLevels(mJobID));
        } else {
            levelSchema.addLevel(levels, mJobID, addEditLevelResponseModel.getData().getDbId());
            levelList.clear();
            levelList.addAll(levelSchema.fetchLevels(mJobID));
        }
    }

    /**
     * Loads the job's levels and rooms and fills levelList in this order: the Select Level
     * placeholder (ID -1), the + Add Level entry (ID -2) unless launched from a room, then the
     * real levels. It then opens the location dialog if showChooser allows. Online, the server
     * data is also cached into LevelSchema and RoomSchema; offline, the list comes from
     * LevelSchema alone.
     */
    public void callFetchRooms() {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            RoomRequestModel roomRequestModel = new RoomRequestModel();
            roomRequestModel.setJobID(mJobID);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchRooms(getHeaderValue(0), roomRequestModel).enqueue(new Callback<RoomResponseModel>() {

                @Override
                public void onResponse(Call<RoomResponseModel> call,
                                       Response<RoomResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        RoomResponseModel roomResponseModel = response.body();
                        if (roomResponseModel != null) {
                            logoutFromApp(roomResponseModel.getErrorCode());
                            List<RoomLevel> levelList = roomResponseModel.getData();
                            LevelSchema levelSchema = new LevelSchema(mContext);
                            RoomSchema roomSchema = new RoomSchema(mContext);
                            // Server levels and their rooms are cached locally only when the
                            // returned list is non-empty.
                            if (levelList != null && !levelList.isEmpty()) {
                                levelSchema.addLevels(levelList, mJobID);
                                roomSchema.addRoomsFromLevels(levelList);
                            }
                            // The field is rebuilt here, not the local variable of the same name.
                            // The placeholders go in first so that their spinner positions are 0
                            // and 1.
                            GalleyActivity.this.levelList = new ArrayList<>();
                            GalleyActivity.this.levelList.add(new RoomLevel(-1, "Select Level", null));
                            if (!mBundle.getBoolean("key_is_from_room")) {
                                GalleyActivity.this.levelList.add(new RoomLevel(-2, "+ Add Level", null));
                            }
                            // Server levels are appended only when the response reports success.
                            // Otherwise the dialog still opens, with just the placeholders.
                            if (roomResponseModel.isSuccess()) {
                                GalleyActivity.this.levelList.addAll(roomResponseModel.getData());
                            } else {
                                HelperMethods.showToast(roomResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        // For a non-successful HTTP status or a network failure, the dialog is not
                        // opened.
                        if (showChooser) {
                            showChooser = false;
                            showMediaLocationChooser();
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
            LevelSchema levelSchema = new LevelSchema(mContext);
            levelList = new ArrayList<>();
            levelList.add(new RoomLevel(-1, "Select Level", null));
            if (!mBundle.getBoolean("key_is_from_room")) {
                levelList.add(new RoomLevel(-2, "+ Add Level", null));
            }
            levelList.addAll(levelSchema.fetchLevels(mJobID));

            if(showChooser){
                showChooser = false;
                showMediaLocationChooser();
            }
        }
    }

    /**
     * Builds and shows the Upload Media dialog. It holds level and room spinners, optional inputs
     * for a new level or room, a multi-select of the job's sub jobs, a description and two
     * checkboxes. Its upload button validates the inputs and passes on to goFurther, which creates
     * any new level or room and then uploads.
     */
    private void showMediaLocationChooser() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_media_level_room_after_taking_photo, null);
        alertDialog.setView(dialogView);
        ImageView imgClose = dialogView.findViewById(R.id.iv_close);

        Spinner spinnerLevels = dialogView.findViewById(R.id.spinner_level);
        Spinner spinnerRooms = dialogView.findViewById(R.id.spinner_rooms);

        ConstraintLayout conLayoutLvlDynamicRoom = dialogView.findViewById(R.id.addLevelLayout);
        ConstraintLayout conLayoutLvlDynamicLevel = dialogView.findViewById(R.id.addRoomLayout);
        customEditTextLevel = dialogView.findViewById(R.id.customEditTextLevel);
        ImageButton customButtonLevel = dialogView.findViewById(R.id.customButtonLevel);
        customEditTextRoom = dialogView.findViewById(R.id.customEditTextRoom);
        ImageButton customButtonRoom = dialogView.findViewById(R.id.customButtonRoom);

        CustomCheckBox xaSymbCheckBox = dialogView.findViewById(R.id.cb_upload_xa_symb);
        CustomCheckBox flagEstimatingCheckBox = dialogView.findViewById(R.id.cb_flag_estimating);

        // The third-party upload permission is read on a worker thread. The checkbox is shown only
        // when a permission exists, is not locked, and the job is XA or Symb; otherwise it is
        // hidden.
        Thread thread = new Thread() {
            public void run() {
                UserPermission permission = HelperMethods.getUserPermission(Constants.PermissionModule.PHOTO_UPLOAD_THIRD_PARTY, Constants.PermissionAction.UPLOAD, getLoggedInUser().getData().getUserID(), mContext);
                mActivity.runOnUiThread(() -> {
                    if (permission != null && !permission.isLocked() && jobData != null && (jobData.isXA() || jobData.isSymb())) {
                        xaSymbCheckBox.setVisibility(View.VISIBLE);
                    } else
                        xaSymbCheckBox.setVisibility(View.GONE);
                });
            }
        };

        thread.start();

        // The estimating flag is offered for photos only.
        if (mediaCaptureType)
            flagEstimatingCheckBox.setVisibility(View.GONE);
        else
        flagEstimatingCheckBox.setVisibility(View.VISIBLE);

        // The label follows the job's provider, and XA wins when both apply.
        if (jobData != null) {
            if (jobData.isXA())
                xaSymbCheckBox.setText(getResources().getString(R.string.upload_xa));
            else if (jobData.isSymb())
                xaSymbCheckBox.setText(getResources().getString(R.string.upload_symb_corelogic));
        }

        CustomTextView titleText = dialogView.findViewById(R.id.tv_create_room);
        titleText.setText("Upload Media");

        MultiSelectionSpinner jobTypeSpinner = dialogView.findViewById(R.id.spinner_job_type);
        jobType.clear();
        // One entry per sub job, in order, so spinner index i maps to jobData.getSubJobs().get(i)
        // when the selection is turned into sub job IDs. A non-empty transaction ID is appended in
        // brackets, for example "type (ABC)".
        if (jobData != null && jobData.getSubJobs() != null && !jobData.getSubJobs().isEmpty()) {
            for (SubJob subJob : jobData.getSubJobs()) {
                int id = subJob.getJobTypeID();
                String transId = "";
                if (subJob.getTransactionID() != null && !subJob.getTransactionID().isEmpty())
                    transId = " (" + subJob.getTransactionID() + ")";
                jobType.add(HelperMethods.getJobType(mContext, id) + transId);
            }
        }
        // Errors from the custom spinner are logged, and the dialog still opens.
        try {
            jobTypeSpinner.setItems(jobType);
            jobTypeSpinner.setSelection(0);
            jobTypeSpinner.setDiselection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CustomEditText etDescription = dialogView.findViewById(R.id.et_media_description);
        CustomButton btn_upload = dialogView.findViewById(R.id.btn_upload);
        ProgressBar progressUpload = dialogView.findViewById(R.id.progressUpload);

        progressUpload.setVisibility(View.GONE);
        btn_upload.setText(getString(R.string.upload));
        AlertDialog dialog = alertDialog.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The dialog is not shown if the activity is finishing, but the rest of the setup still
        // runs.
        if (!isFinishing()) {
            dialog.show();
        }

        // The level spinner uses levelList directly, so its positions match existingLevelPosition.
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, levelList);
        arrayAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinnerLevels.setAdapter(arrayAdapter);

        List<Rooms> roomList = new ArrayList<>();

        // When launched from a room, the level and room come from the bundle. Both spinners are
        // preselected and disabled, and no add entries are offered.
        if (mBundle.getBoolean("key_is_from_room")) {
            for (int i = 0; i < levelList.size(); i++) {
                // A level matches on its server ID when that ID is positive. A locally created
                // level has ID 0 and matches on its name, ignoring case.
                if (((levelList.get(i).getLevelID() > 0 && levelList.get(i).getLevelID() == levelId) || (levelList.get(i).getLevelID() == 0 && levelList.get(i).getLevelName().equalsIgnoreCase(levelName)))) {
                    mLevelID = levelId;
                    mDBLvlID = levelList.get(i).getdBId();
                    spinnerLevels.setSelection(i);
                    roomList.clear();
                    mRoomID = -1;
                    roomList.add(new Rooms(-1, "Select Room"));
                    if (mLevelID > -1) {
                        roomList.addAll(levelList.get(i).getRooms());
                    }
                    ArrayAdapter<Rooms> roomAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, roomList);
                    roomAdapter.setDropDownViewResource(R.layout.row_spinner);
                    spinnerRooms.setAdapter(roomAdapter);
                    break;
                }
            }
            // The room is matched by name, ignoring case, and mRoomID then takes the bundle room's
            // server ID. If no name matches, mRoomID stays -1 and the room spinner stays on Select
            // Room.
            for (int i = 0; i < roomList.size(); i++) {
                if (selectedRoom.getRoomName().equalsIgnoreCase(roomList.get(i).getRoomName())) {
                    mRoomID = selectedRoom.getRoomID();
                    spinnerRooms.setSelection(i);
                    break;
                }
            }
            spinnerLevels.setEnabled(false);
            spinnerRooms.setEnabled(false);
        } else {
            // Before any level is chosen, the room list offers only the placeholder and + Add
            // Room.
            roomList.add(new Rooms(-1, "Select Room"));
            roomList.add(new Rooms(-2, "+ Add Room"));
            ArrayAdapter<Rooms> roomAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, roomList);
            roomAdapter.setDropDownViewResource(R.layout.row_spinner);
            spinnerRooms.setAdapter(roomAdapter);

            spinnerLevels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each level change resets the room choice to -1 and rebuilds the room list in
                    // place.
                    roomLevel = (RoomLevel) parent.getSelectedItem();
                    existingLevelPosition = position;
                    mLevelID = roomLevel.getLevelID();
                    mDBLvlID = roomLevel.getdBId();
                    roomList.clear();
                    mRoomID = -1;
                    roomList.add(new Rooms(-1, "Select Room"));
                    resetAddLevelView(mLevelID, customButtonLevel, customEditTextLevel);
                    resetAddRoomView(mRoomID, customButtonRoom, customEditTextRoom);
                    // Choosing + Add Level (ID -2) shows the level name input.
                    if (mLevelID == -2) {
                        conLayoutLvlDynamicRoom.setVisibility(View.VISIBLE);
                    } else {
                        conLayoutLvlDynamicRoom.setVisibility(View.GONE);
                    }
                    // + Add Room is offered for a real level (ID 0 or above, which includes local
                    // levels with ID 0) and for + Add Level, but not for Select Level.
                    if (mLevelID > -1 || mLevelID == -2) {
                        roomList.add(new Rooms(-2, "+ Add Room"));
                    }
                    spinnerRooms.setSelection(0);
                    // A real level adds its rooms. Select Level forces both level IDs to -1, so
                    // saveData records -1 for the level.
                    if (mLevelID > -1) {
                        roomList.addAll(roomLevel.getRooms());
                    } else if (mLevelID != -2) {
                        mLevelID = -1;
                        mDBLvlID = -1;
                    }
                    // The room adapter wraps roomList, so notifying it shows the rebuilt list.
                    roomAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            spinnerRooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Rooms rooms = (Rooms) parent.getSelectedItem();
                    // The room's local ID is kept as well, for saveData.
                    mRoomID = rooms.getRoomID();
                    mDBRoomID = rooms.getDbId();
                    // Choosing + Add Room (ID -2) shows the room name input; any other choice
                    // resets the icon and hides the input.
                    if (rooms.getRoomID() == -2) {
                        conLayoutLvlDynamicLevel.setVisibility(View.VISIBLE);
                    } else {
                        resetAddRoomView(mRoomID, customButtonRoom, customEditTextRoom);
                        conLayoutLvlDynamicLevel.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The level button switches between the add and edit icons and enables or disables the
            // level input to match.
            customButtonLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            customButtonRoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

        btn_upload.setOnClickListener((v) -> {
            Log.e(TAG, "Upload Btn Clicked");
            // notWorking blocks a second submit while one is in flight. It turns false once
            // validation passes, and goes back to true after an upload response or failure, a
            // failed level or room add, or when goFurther throws.
            if (notWorking) {
                int lvl_yes_no = 1;
                int room_yes_no = 1;
                int jobType_yes_no = 1;
                progressUpload.setVisibility(View.VISIBLE);
                // Passes unless + Add Level is selected and the typed level name fails
                // checkForValidString. In that case submit is blocked and the level field shows an
                // error.
                if (mLevelID != -2 || HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextLevel.getText()).toString())) {

                } else {
                    room_yes_no = 0;
                    customEditTextLevel.setError(getString(R.string.please_enter_level_name));
                }
                // The same rule applies to + Add Room and the room name field.
                if (mRoomID != -2 || HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextRoom.getText()).toString())) {

                } else {
                    lvl_yes_no = 0;
                    customEditTextRoom.setError(getString(R.string.please_enter_level_name));
                }
                // For XA jobs with third-party upload ticked, at least one sub job must be
                // selected, and each selected sub job must have a transaction ID. The first one
                // without an ID stops the check and marks the spinner.
                if (xaSymbCheckBox.isChecked() && jobData.isXA()) {
                    if (jobTypeSpinner.getSelectedInt().size() > 0) {
                        for (int i = 0; i < jobTypeSpinner.getSelectedInt().size(); i++) {
                            if (jobData.getSubJobs().get(jobTypeSpinner.getSelectedInt().get(i)).getTransactionID() == null || jobData.getSubJobs().get(jobTypeSpinner.getSelectedInt().get(i)).getTransactionID().isEmpty()) {
                                jobType_yes_no = 0;
                                HelperMethods.showToast(getResources().getString(R.string.err_xa_job_type), mContext);
                                ((TextView) jobTypeSpinner.getSelectedView()).setError(getResources().getString(R.string.err_xa_job_type));
                                jobTypeSpinner.requestFocus();
                                break;
                            }
                        }
                    } else {
                        HelperMethods.showToast(getResources().getString(R.string.err_xa_job_type), mContext);
                        ((TextView) jobTypeSpinner.getSelectedView()).setError(getResources().getString(R.string.err_xa_job_type));
                        jobTypeSpinner.requestFocus();
                        jobType_yes_no = 0;
                    }
                }
                // All three checks must pass; on any failure the progress bar is hidden again.
                if (lvl_yes_no != 0 && room_yes_no != 0 && jobType_yes_no != 0) {
                    notWorking = false;
                    try {
                        // Selected spinner indexes are turned into sub job IDs through jobData's
                        // list, which the spinner entries were built from in the same order.
                        subJobArrayList.clear();
                        for (int i = 0; i < jobTypeSpinner.getSelectedInt().size(); i++) {
                            Log.e("subjobId", "::" + new Gson().toJson(jobTypeSpinner.getSelectedInt()));
                            subJobArrayList.add(jobData.getSubJobs().get(jobTypeSpinner.getSelectedInt().get(i)).getSubJobID());

                        }
                        Log.e("jobType", "::" + subJobArrayList);
                        // The description is trimmed, and it is stored as empty text when it fails
                        // checkForValidString.
                        if (etDescription.getText() != null)
                            mDescription = (HelperMethods.checkForValidString(etDescription.getText().toString().trim()) ? etDescription.getText().toString().trim() : "");
                        mIsXASymb = xaSymbCheckBox.isChecked();
                        mIsFlagEstimating = flagEstimatingCheckBox.isChecked();
                        goFurther(dialog, customEditTextLevel, customEditTextRoom);
                    } catch (Exception e) {
                        // Any exception from goFurther, or from the setup before it, re-enables
                        // submit and hides the progress bar.
                        notWorking = true;
                        progressUpload.setVisibility(View.GONE);
                    }
                    // Icons are reset and showChooser is set again whether or not goFurther got
                    // through.
                    resetAddLevelView(mLevelID, customButtonLevel, customEditTextLevel);
                    resetAddRoomView(mRoomID, customButtonRoom, customEditTextRoom);
                    showChooser = true;
                } else {
                    progressUpload.setVisibility(View.GONE);
                }
            }
        });

        // Closing resets the icons and sets showChooser again, so the next upload tap can reopen
        // the dialog.
        imgClose.setOnClickListener(v -> {
            resetAddLevelView(mLevelID, customButtonLevel, customEditTextLevel);
            resetAddRoomView(mRoomID, customButtonRoom, customEditTextRoom);
            showChooser = true;
            dialog.dismiss();
        });
    }

    /**
     * Picks the level button icon from whether the level input is editable: the add icon when
     * enabled, the edit icon otherwise. It also sets btnRoomImgPos to false or true to match.
     */
    private void resetAddLevelView(int mLevelID, ImageButton customButtonLevel, CustomEditText customEditTextLevel) {
        if (customEditTextLevel.isEnabled()) {
            customButtonLevel.setImageResource(R.drawable.ic_fab_icon);
            btnRoomImgPos = false;
        } else {
            customButtonLevel.setImageResource(R.drawable.ic_edit_btn);
            btnRoomImgPos = true;
        }
    }

    /**
     * Same as above for the room button and input, keeping btnRoomImgPos in step with the icon
     * shown.
     */
    private void resetAddRoomView(int mRoomID, ImageButton customButtonRoom, CustomEditText customEditTextRoom) {
        if (customEditTextRoom.isEnabled()) {
            customButtonRoom.setImageResource(R.drawable.ic_fab_icon);
            btnRoomImgPos = false;
        } else {
            customButtonRoom.setImageResource(R.drawable.ic_edit_btn);
            btnRoomImgPos = true;
        }
    }


    /**
     * Routes a validated submit. Room -2 with a real level creates the room; room -2 with level -2
     * creates the level, then the room; room -2 with any other level shows a toast. Level -2
     * without a new room creates only the level. When neither choice is -2, the items are saved
     * and uploaded at once; for example, level 7 and room 12 give callMediaUpload(7, 12).
     */
    private void goFurther(AlertDialog dialog, CustomEditText customEditTextLevel, CustomEditText customEditTextRoom) {
        // isToAddRoom is a field and is passed on, so callAddEditLevel knows whether to continue
        // into callAddEditRooms.
        if (mRoomID == -2) {
            isToAddRoom = true;
            if (mLevelID > -1) {
                // The room is added under roomLevel, the level last picked in the spinner, and
                // only when the typed name is valid.
                if (HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextRoom.getText()).toString()))
                    callAddEditRooms(roomLevel.getLevelID(), customEditTextRoom.getText().toString(), dialog, customEditTextLevel, customEditTextRoom);
            } else if (mLevelID == -2) {
                if (HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextLevel.getText()).toString()) && HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextRoom.getText()).toString()))
                    callAddEditLevel(customEditTextLevel.getText().toString(), customEditTextRoom.getText().toString(), isToAddRoom, dialog, customEditTextLevel, customEditTextRoom);
            } else {
                HelperMethods.showToast("No levels selected!", mContext);
            }
        } else {
            if (mLevelID == -2) {
                isToAddRoom = false;
                if (HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextLevel.getText()).toString()))
                    callAddEditLevel(customEditTextLevel.getText().toString(), "", isToAddRoom, dialog, customEditTextLevel, customEditTextRoom);
            }

        }
        // Placeholders also reach this call: Select Level with Select Room gives
        // callMediaUpload(-1, -1), and in saveData that applies neither the room nor the level
        // override.
        if ((mLevelID != -2 && mRoomID != -2)) {
            callMediaUpload(dialog, customEditTextLevel, customEditTextRoom, mLevelID, mRoomID);
        }
    }


    /**
     * Builds a spinner-style progress dialog with the given title and an Uploading message. It is
     * made non-cancelable right after it is shown.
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
     * Moves on to the next batch or stops. With 3 batches: after batch 0, batchCount becomes 1 and
     * batch 1 is sent; after batch 1, it becomes 2 and batch 2 is sent; after batch 2, 2 >= 2
     * holds, batchCount becomes 3 and the finished line is logged.
     */
    private void batchUpdate(AlertDialog dialog, int levelID, int roomID) {
        if (batchCount >= batch - 1) {
            batchCount++;
            Log.e(TAG, "Batch " + batchCount + " : " + batch + "...Finished uploading media");
        } else {
            batchCount++;
            callUploadMedia(dialog, levelID, roomID);
        }
    }

    /**
     * Sends batch number batchCount to mediaUploadNew. The first call closes the dialog, returns
     * key_reload_media_list to the caller and calls finish(). The method keeps going after that,
     * so this batch and the later ones are sent from callbacks while the activity is finishing.
     */
    private void callUploadMedia(AlertDialog dialog, int levelID, int roomID) {

        // batchCount is 0 only on the first call, because batchUpdate increments it before each
        // later call.
        if (batchCount == 0) {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("key_reload_media_list", true);
            setResult(RESULT_OK, intent);
            finish();
        }

        Log.e(TAG, "Media Batch " + (batchCount + 1) + " : " + batch);

        MediaLevelRequestModel mediaLevelRequestModel = new MediaLevelRequestModel();
        // The batch is read and encoded before the network check, so offline runs also read every
        // file.
        mediaLevelRequestModel.setMediaNewList(getMediaBatch(levelID, roomID));
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            if (mediaLevelRequestModel.getMediaNewList() != null || mediaLevelRequestModel.getLevelNewList() != null) {
                apiInterface.mediaUploadNew(getHeaderValue(2), mediaLevelRequestModel).enqueue(new Callback<MediaLevelResponseModel>() {
                    @Override
                    public void onResponse(Call<MediaLevelResponseModel> call, Response<MediaLevelResponseModel> response) {
                        Log.e(TAG, "/mediaUpload onResponse method");
                        notWorking = true;

                        dismissDialog();
                        // The next batch is started before this response is examined, so a
                        // rejected batch does not stop the rest.
                        batchUpdate(dialog, levelID, roomID);
                        if (response.isSuccessful()) {
                            MediaLevelResponseModel mediaLevelResponseModel = response.body();
                            if (mediaLevelResponseModel != null) {
                                logoutFromApp(mediaLevelResponseModel.getErrorCode());
                                if (mediaLevelResponseModel.isSuccess()) {

                                    MediaSchema mediaSchema = new MediaSchema(mContext);

                                    // When a successful response carries
                                    // Constants.RESPONSE_CODE_304, the server's message is shown
                                    // and the local rows are not updated. Any other successful
                                    // response is passed to
                                    // MediaSchema.updateSyncedUploadedMediaNew.
                                    if (mediaLevelResponseModel.getErrorCode() == Constants.RESPONSE_CODE_304) {
                                        HelperMethods.showToast(mediaLevelResponseModel.getMessage(), mContext);
                                        mediaLevelResponseModel.getDuplicateFiles();
                                    } else {
                                        mediaSchema.updateSyncedUploadedMediaNew(mediaLevelResponseModel);
                                    }

                                } else {
                                    HelperMethods.showToast(mediaLevelResponseModel.getMessage(), mContext);
                                }
                            } else {
                                HelperMethods.showGeneralSWWToast(mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }

                    @Override
                    public void onFailure(Call<MediaLevelResponseModel> call, Throwable t) {
                        // A network failure also re-enables submit and moves on to the next batch.
                        notWorking = true;
                        Log.e(TAG, "/mediaUpload onFailure method - msg: " + t);
                        HelperMethods.showGeneralSWWToast(mContext);


                        dismissDialog();
                        batchUpdate(dialog, levelID, roomID);
                    }
                });
            } else {
                HelperMethods.cancelNotification();
            }
        } else {
            Log.e(TAG, "/mediaUpload Offline");
            // Offline, each batch is skipped in turn through batchUpdate, and the items remain in
            // the local table that saveData wrote.
            batchUpdate(dialog, levelID, roomID);
        }
    }

    /**
     * Builds the request items for the current batch, from position batchCount * MEDIA_BATCH_SIZE
     * up to the next multiple or the end of the list. With a batch size of 5 and 12 items, batch 2
     * covers positions 10 and 11.
     */
    private List<MediaNew> getMediaBatch(int levelID, int roomID) {
        List<MediaNew> mediaNewList = new ArrayList<>();
        for (int i = (batchCount * Constants.MEDIA_BATCH_SIZE); i < capturedMediaPathList.size() && i < (batchCount * Constants.MEDIA_BATCH_SIZE) + Constants.MEDIA_BATCH_SIZE; i++) {
            Uri uri = capturedMediaPathList.get(i);
            MediaNew mediaNew = new MediaNew();
            mediaNew.setJobID(mJobID);
            // IDs of 0 or below go out as null, so -1 placeholders and the 0 used for locally
            // created levels or rooms are sent without a location.
            mediaNew.setRoomID(roomID <= 0 ? null : roomID);
            mediaNew.setLevelID(levelID <= 0 ? null : levelID);
            mediaNew.setDescription(mDescription);
            mediaNew.setUploadToThirdParty(mIsXASymb);
            MediaFlag mediaFlag = new MediaFlag();
            mediaFlag.setEstimating(mIsFlagEstimating);
            mediaNew.setMediaFlag(mediaFlag);
            mediaNew.setJobTypes(subJobArrayList);
            // Position i picks the row ID that saveData returned for the same item.
            mediaNew.setDbID(dbIdList[i]);
            byte[] bytes = null;
            try {
                mediaNew.setMimeType(HelperMethods.getFileMimeType(mContext, uri));
                mediaNew.setFileName(HelperMethods.getFileName(mContext, uri));
                // The file is read through a file URI rebuilt from the stored path, since the list
                // holds the app's own copies. The whole file is held in memory, and Base64 adds
                // about a third on top.
                bytes = HelperMethods.getBytes(mContext.getContentResolver().openInputStream(Uri.fromFile(new File(uri.getPath()))));
            } catch (IOException e) {
                e.printStackTrace();
            }
            String encodedString = Base64.encodeToString(bytes, Base64.NO_WRAP);
            mediaNew.setMedia(encodedString);
            mediaNewList.add(mediaNew);
        }
        return mediaNewList;
    }

    /**
     * Builds one CommonMediaItemModel per distinct path in capturedMediaPathList, inserts them
     * through MediaSchema.addNewMedias and returns the new row IDs. Each row gets the job, the
     * chosen level or room, file name and MIME type, uploader, description, flags and tags, and
     * the database is closed afterwards.
     */
    private long[] saveData(CommonMediaResponseModel commonMediaResponseModel, int levelID, int roomID) {
        Log.e(TAG, "saveData method started - Saving details to local db");
        MediaSchema mediaSchema = new MediaSchema(mContext);
        List<CommonMediaItemModel> commonMediaItems = new ArrayList<>();
        for (int i = 0; i < capturedMediaPathList.size(); i++) {
            Uri uri = capturedMediaPathList.get(i);
            boolean uriAvailable = false;
            // A URI is skipped when an item already collected has the same path, ignoring case, so
            // a file picked twice is stored once.
            for (int j = 0; j < commonMediaItems.size(); j++) {
                if (commonMediaItems.get(j).getPath().equalsIgnoreCase(uri.getPath())) {
                    uriAvailable = true;
                }
            }
            if (!uriAvailable) {
                CommonMediaItemModel commonMediaItemModel = new CommonMediaItemModel();
                commonMediaItemModel.setFormTemplateID(0);
                commonMediaItemModel.setJobMediaID(0);
                // The chooser fields set the location first: the room when either room ID is
                // positive, otherwise the level with its local ID. Example: room 12 with local ID
                // 30 stores both on the room fields, while Select Room falls back to mLevelID and
                // mDBLvlID.
                if (mRoomID > 0 || mDBRoomID > 0) {
                    commonMediaItemModel.setRoomID(mRoomID);
                    commonMediaItemModel.setRmDBID(mDBRoomID);
                } else {
                    commonMediaItemModel.setLevelID(mLevelID);
                    commonMediaItemModel.setLvlDBID(mDBLvlID);
                }
                // The arguments from callMediaUpload then override the server ID: a room ID of 0
                // or more wins, otherwise a level ID of 0 or more. For a new level with no room,
                // roomID is -1, so the new level's server ID is stored.
                if (roomID > -1) {
                    commonMediaItemModel.setRoomID(roomID);
                } else if (levelID > -1) {
                    commonMediaItemModel.setLevelID(levelID);
                }
                commonMediaItemModel.setJobID(mJobID);
                commonMediaItemModel.setMimeType(HelperMethods.getFileMimeType(mContext, uri));
                commonMediaItemModel.setFileName(HelperMethods.getFileName(mContext, uri));
                commonMediaItemModel.setMediaBytesLink(uri.getPath());
                commonMediaItemModel.setMediaLocationLocal(uri.getPath());
                commonMediaItemModel.setContentLength(0);
                commonMediaItemModel.setCreatedOn(HelperMethods.strToDate(HelperMethods.getCurrentDateTimewithT(), Constants.DATEFORMAT.YYYYMMDDTHHMMSS));
                commonMediaItemModel.setUploadedBy(getLoggedInUser().getData().getUserData().getUserName());
                commonMediaItemModel.setMediaType(mediaCaptureType ? Constants.MediaType.VIDEO.id() : Constants.MediaType.IMAGE.id());
                commonMediaItemModel.setJobFriendlyName("");
                commonMediaItemModel.setMediaFolder(0);
                commonMediaItemModel.setDescription(mDescription);
                commonMediaItemModel.setUploadToThirdParty(mIsXASymb);
                commonMediaItemModel.setEstimating(mIsFlagEstimating);
                commonMediaItemModel.setExternal(false);
                commonMediaItemModel.setEditable(false);
                commonMediaItemModel.setFormEntryID(0);
                commonMediaItemModel.setSigned(false);
                commonMediaItemModel.setSignedDate("");
                // Tags passed by the caller are copied only when present.
                if (isCauseOfLoss != null)
                    commonMediaItemModel.setCause(isCauseOfLoss);
                if (isUnrelatedDamage != null)
                    commonMediaItemModel.setUnrelatedDamage(isUnrelatedDamage);
                if (isSalvage != null)
                    commonMediaItemModel.setSalvage(isSalvage);
                if (isEvidence != null)
                    commonMediaItemModel.setEvidence(isEvidence);
                commonMediaItemModel.setInternalStorage(true);
                if (!subJobArrayList.isEmpty())
                    commonMediaItemModel.setJobTypeIDs(subJobArrayList);
                commonMediaItems.add(commonMediaItemModel);
            }
        }
        // The returned array comes from addNewMedias, and callers index it by list position.
        long[] arrayId = mediaSchema.addNewMedias(commonMediaItems, mJobID);
        mediaSchema.closeDB();
        Log.e(TAG, "saveData method Finished");
        return arrayId;
    }

    /**
     * Wraps the file at the URI's path as a multipart form part named partName. The MIME type
     * comes from FileUtils.getMimeType, and the file's own name is used as the filename.
     */
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        File file = new File(fileUri.getPath());

        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(
                file,
                MediaType.parse(FileUtils.getMimeType(file)));

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Upload needs at least one item; it then loads levels, which opens the location dialog.
     * Retake discards the current list and reopens the picker.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.upload) {
            if (capturedMediaPathList.size() > 0) {
                showChooser = true;
                callFetchRooms();
            } else {
                HelperMethods.showToast(getString(R.string.media_no_files_selected), mContext);
            }
        } else if (id == R.id.retake) {
            openGallery();
        }

    }

    /**
     * Clears the list and opens the system document picker with read and write grant flags. Photos
     * allow several items unless single-file mode is on, and videos always allow several. The
     * request code tells onActivityResult which branch to take.
     */
    private void openGallery() {
        // Clearing here drops all earlier picks, including copies already listed.
        capturedMediaPathList.clear();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (!mediaCaptureType) {
            intent.setType("image/*");
            if (isSingleFileUri) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            } else {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);
        } else {
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, "Select Video"), PICK_VIDEO_MULTIPLE);
        }
    }

    /**
     * Called by GalleryAdapter through UnselectImageListener. The position must be a valid index
     * of capturedMediaPathList. The item is removed from the list but not from storage, and the
     * grid and counter are then refreshed.
     */
    @Override
    public void deleteImage(int selectedPOsition) {
        Log.e("selectedPOsition", "::" + selectedPOsition);
        capturedMediaPathList.remove(selectedPOsition);
        galleryAdapter.notifyDataSetChanged();
        if (mediaCaptureType)
            photoCounter.setText(capturedMediaPathList.size() + " Video(s)");
        else
            photoCounter.setText(capturedMediaPathList.size() + " Photo(s)");
    }
}
