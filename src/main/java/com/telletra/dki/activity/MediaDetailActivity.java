/*
 * Shows one job media item, photo or video, described by a ChildModel taken from the launch
 * bundle, with its title, uploader, date and note text, and lets the user add a note to it.
 * prepareViews loads the thumbnail and asks HelperMethods.getMediaFullBytes for the full file when
 * there is no local copy or only a low-resolution one. onMediaLoadFinish then stores the returned
 * path and refreshes the image views or starts playback. Tapping a photo switches to a zoomable
 * preview through isPreview and setLayoutVisibility, and back press leaves preview or fullscreen
 * before it closes the screen. The video position is kept in mSeekPosition across pause and
 * recreation.
 */
package com.telletra.dki.activity;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telletra.dki.R;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.universalvideoview.UniversalMediaController;
import com.telletra.dki.components.universalvideoview.UniversalVideoView;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.model.media.cause_cover_notes.CauseCoverNotesResponseModel;
import com.telletra.dki.model.media.cause_cover_notes.NotesMediaRequestModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MediaDetailActivity extends BaseActivity implements View.OnClickListener,
        UniversalVideoView.VideoViewCallback,
        MediaPlayer.OnCompletionListener,
        HelperMethods.OnCompleteListener {

    private static final String TAG = "MediaDetailActivity";

    private UniversalVideoView mVideoView;
    private UniversalMediaController mMediaController;

    private View mVideoLayout;

    /**
     * Last known playback position, captured in onPause and restored from saved state; a value
     * above 0 is sought to before the next start.
     */
    private int mSeekPosition = 0;
    /**
     * Height computed by setVideoAreaSize for a 16:9 video area.
     */
    private int cachedHeight;
    /**
     * Mirrors the video view's fullscreen state as reported by onScaleChange; onBackPressed uses
     * it to leave fullscreen instead of closing the screen.
     */
    private boolean isFullscreen;

    /**
     * Job id from the launch bundle, left at 0 when absent, and passed to the full-size media
     * download.
     */
    int mJobId = 0;
    String title = "";

    /**
     * True while a photo is shown in the zoomable full-screen preview instead of the detail
     * layout.
     */
    boolean isPreview = false;

    ConstraintLayout cl_media_details;

    CustomTextView tv_media_title, tv_uploaded_by, tv_date_time, tv_description, tv_media_datetime;
    ImageView iv_media_thumb;
    ImageButton btn_media_edit;
    CustomTextView et_media_description;
    ImageView iv_close;
    PhotoView iv_zoom_media_photo;
    ScrollView sv_info_container;

    ChildModel childModel;

    /**
     * Last note text submitted from the add-note dialog, sent as the request's note.
     */
    String noteToAdd="";

    /**
     * Switches between the detail layout and the photo preview from isPreview. Preview shows the
     * PhotoView on black and hides the thumbnail and info panel, and the other state does the
     * reverse on white.
     */
    private void setLayoutVisibility() {

        // Context.getColor needs API 23, so on older devices the background keeps its inflated
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cl_media_details.setBackgroundColor(getColor(isPreview ? R.color.colorBlack : R.color.colorWhite));
        }
        iv_zoom_media_photo.setVisibility(isPreview ? View.VISIBLE : View.GONE);
        iv_media_thumb.setVisibility(isPreview ? View.GONE : View.VISIBLE);
        sv_info_container.setVisibility(isPreview ? View.GONE : View.VISIBLE);
        handleToolbarVisibility(isPreview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_detail);
    }

    @Override
    public void initComponents() {
        initializeToolbar(title, false);
        handleToolbarActions();

        // A missing job key keeps the default id of 0. A missing media key leaves childModel null,
        // which prepareViews and the click and back handlers all check for.
        mJobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobId;
        childModel = mBundle.containsKey("key_job_photo_media") ? mBundle.getParcelable("key_job_photo_media") : null;

        cl_media_details = findViewById(R.id.cl_media_details);

        iv_media_thumb = findViewById(R.id.iv_media_thumb);

        tv_media_title = findViewById(R.id.tv_media_title);
        tv_uploaded_by = findViewById(R.id.tv_uploaded_by);
        tv_date_time = findViewById(R.id.tv_date_time);

        tv_description = findViewById(R.id.tv_description);

        btn_media_edit = findViewById(R.id.btn_media_edit);

        et_media_description = findViewById(R.id.et_media_description);

        tv_media_datetime = findViewById(R.id.tv_media_datetime);

        iv_close = findViewById(R.id.iv_close);

        iv_zoom_media_photo = findViewById(R.id.iv_zoom_media_photo);
        sv_info_container = findViewById(R.id.sv_info_container);

        mVideoLayout = findViewById(R.id.video_layout);
        mVideoView = findViewById(R.id.videoView);
        mMediaController = findViewById(R.id.media_controller);

        // The controller and this activity's callbacks are attached before any path is set, so
        // onScaleChange and the playback callbacks reach this class.
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoViewCallback(this);
    }

    @Override
    public void setListener() {
        iv_media_thumb.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        mVideoView.setOnCompletionListener(this);
        btn_media_edit.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {

        // With no media model none of the views are filled, and they keep their layout contents.
        if (childModel != null) {
            if (childModel.getMediaType() == Constants.MediaType.VIDEO.id()) {
                // View.setForeground needs API 23, so older devices get no play icon overlay.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    iv_media_thumb.setForeground(getDrawable(R.drawable.ic_play));
                    iv_media_thumb.setForegroundGravity(Gravity.CENTER);
                    iv_media_thumb.setBackgroundColor(getColor(R.color.colorBlackPure));
                }

                // Skipping the memory cache, using no disk cache and building a signature from the
                // current time give every load a fresh cache key. The image is therefore always
                // decoded again from the current file and never taken from a cached copy.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_video_placeholder);
                options.error(R.drawable.ic_video_placeholder);
                options.skipMemoryCache(true);
                options.diskCacheStrategy(DiskCacheStrategy.NONE);
                options.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

                try{
                    // The same path is also loaded as a thumbnail request with default options,
                    // which shows until the main request finishes. An IllegalArgumentException is
                    // caught and printed, so a failed load does not end the screen.
                    Glide.with(mContext)
                            .load(childModel.getMediaLocationLocal())
                            .apply(options)
                            .thumbnail(Glide.with(mContext).load(childModel.getMediaLocationLocal()))
                            .into(iv_media_thumb);
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }


                // A video with no local file is fetched in full. onMediaLoadFinish then sets the
                // path and starts playback without a further tap.
                if (childModel.getMediaLocationLocal() == null || childModel.getMediaLocationLocal().isEmpty()) {
                    HelperMethods.getMediaFullBytes(mContext, this, childModel, mJobId);
                    Log.e(TAG,"media full size downloaded");
                }
            } else {
                // A photo that is not yet full resolution is fetched in full while the current
                // local copy is shown. onMediaLoadFinish then reloads both image views from the
                // new path.
                if (!childModel.isFullRes()) {
                    HelperMethods.getMediaFullBytes(mContext, this, childModel, mJobId);
                }
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_photo_placeholder);
                options.error(R.drawable.ic_photo_placeholder);
                options.fitCenter();
                options.skipMemoryCache(true);
                options.diskCacheStrategy(DiskCacheStrategy.NONE);
                options.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

                try{
                    Glide.with(mContext)
                            .load(childModel.getMediaLocationLocal())
                            .apply(options)
                            .into(iv_media_thumb);
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }

                // The zoom view is filled now as well, so switching to preview shows the image
                // with no extra load.
                try{
                    Glide.with(mContext)
                            .load(childModel.getMediaLocationLocal())
                            .apply(options)
                            .into(iv_zoom_media_photo);
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
            }

            updateToolbarTitle(childModel.getName());

            tv_media_title.setText(childModel.getFileName());
            // Uploader and creation date share one text view on two lines: "By " and the uploader
            // name, then a newline and the date formatted with DDMMMYYYYSHHMM.
            tv_uploaded_by.setText("By " + childModel.getUploadedBy() + "\n" + HelperMethods.strToDate(childModel.getCreatedOn(), Constants.DATEFORMAT.DDMMMYYYYSHHMM));
            et_media_description.setText(HelperMethods.checkStringForNull(childModel.getDescription()));

            // Stops the parent from intercepting touches while the description is touched, so
            // drags scroll the text itself through ScrollingMovementMethod. Returning false lets
            // the view still process the event.
            et_media_description.setOnTouchListener( (v, event) -> {
                    et_media_description.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
            });
            et_media_description.setMovementMethod(new ScrollingMovementMethod());

            // Cleared, because the date is already shown in tv_uploaded_by.
            tv_media_datetime.setText("");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_media_edit: {
                if (childModel != null) {
                    // Opens the note dialog for this media item. Nothing happens when no model was
                    // passed.
                    callAddNotes(HelperMethods.checkNullForInt(childModel.getJobMediaID()));
                }
                break;
            }
            case R.id.iv_close: {
                onBackPressed();
                break;
            }
            case R.id.iv_media_thumb: {
                if (childModel == null) {
                    break;
                }

                if (childModel.getMediaType() == Constants.MediaType.VIDEO.id()) {

                    // Playback starts only when a local file exists. While the full download is
                    // pending, a tap on a video does nothing, and onMediaLoadFinish starts
                    // playback instead.
                    if (childModel.getMediaLocationLocal() != null && !childModel.getMediaLocationLocal().isEmpty()) {

                        Log.e(TAG, "Video Click File: " + childModel.getMediaLocationLocal());

                        mVideoView.setVideoPath(childModel.getMediaLocationLocal());
                        // INVISIBLE rather than GONE keeps the thumbnail's space in the layout.
                        iv_media_thumb.setVisibility(View.INVISIBLE);

                        // Resumes from the position saved in onPause or in saved state; 0 means
                        // playback starts from the beginning.
                        if (mSeekPosition > 0) {
                            mVideoView.seekTo(mSeekPosition);
                        }
                        mVideoView.start();
                        mMediaController.setTitle(childModel.getFileName());
                    }


                } else {
                    // Any non-video type is treated as a photo and opens the zoomable preview.
                    isPreview = true;
                    setLayoutVisibility();
                }
                break;
            }
        }
    }

    /**
     * Shows a dialog for entering a note for the given media id. The network is checked before the
     * dialog opens and again when the note is sent; without a connection only the no-connection
     * toast appears.
     */
    private void callAddNotes(int mediaId) {

        if (HelperMethods.checkNetwork(mContext)) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            View view = getLayoutInflater().inflate(R.layout.dialog_add_note_media, null);

            builder.setView(view);
            final AlertDialog dialog = builder.create();


            final ImageView btnClose = (ImageView) view.findViewById(R.id.iv_close);
            final CustomButton btnSave = (CustomButton) view.findViewById(R.id.btn_save);

            btnClose.setOnClickListener(view1 -> {
                dialog.dismiss();
            });

            // Save reads the text at click time and sends it as typed, including an empty string.
            // It then closes the dialog without waiting for the response.
            btnSave.setOnClickListener(view12 -> {
                EditText et = view.findViewById(R.id.et_add_notes);
                String data = et.getText().toString();
                sendDialogDataToActivity(data,mediaId);
                dialog.dismiss();
            });

            dialog.show();

        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * Posts the note for a single media id, wrapped in a one-element list. The progress dialog
     * shown here is dismissed on every path: response, failure and no network.
     */
    private void sendDialogDataToActivity(String data, int mediaId) {

        noteToAdd = data;

        showDialog();

        if (HelperMethods.checkNetwork(mContext)) {

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();

            List<Integer> mediaIds = new ArrayList<>();
            mediaIds.add(mediaId);

            NotesMediaRequestModel requestModel = new NotesMediaRequestModel();
            requestModel.setJobMediaIDs(mediaIds);
            requestModel.setNote(noteToAdd);

            apiInterface.setMediaNotes(getHeaderValue(0), requestModel).enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        if (response.body() != null && response.body().getData() != null) {

                            // Only the first returned item's description is shown, replacing the
                            // description text with the value returned by the server.
                            et_media_description.setText(response.body().getData().get(0).getDescription());
                        }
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
     * Back first undoes the innermost view state. With a photo or a missing model it leaves the
     * preview, and with a video it leaves fullscreen; only when neither is active does the
     * activity handle back normally.
     */
    @Override
    public void onBackPressed() {

        // media type 0 is a photo
        if (childModel == null || childModel.getMediaType() == 0) {

            if (isPreview) {
                isPreview = false;
                setLayoutVisibility();
            } else {
                super.onBackPressed();
            }

        } else {
            if (isFullscreen) {
                mVideoView.setFullscreen(false);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The position is captured only while the video is playing. A video that is already paused
     * keeps the previously stored mSeekPosition.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ");

        if (this.mVideoView != null && this.mVideoView.isPlaying()) {
            mSeekPosition = this.mVideoView.getCurrentPosition();
            Log.d(TAG, "onPause mSeekPosition=" + mSeekPosition);
            this.mVideoView.pause();
        }
    }


    /**
     * Sizes the video area to 16:9 of its current width inside a posted Runnable. For a width of
     * 1080 the height is 1080 * 405 / 720 = 607.5, which the int cast truncates to 607.
     */
    private void setVideoAreaSize() {
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                cachedHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoView.requestFocus();
            }
        });
    }

    /**
     * Saves mSeekPosition as last captured in onPause; the live position is only logged.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState Position=" + mVideoView.getCurrentPosition());
        outState.putInt("key_seek_position", mSeekPosition);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, so playback then starts from the beginning.
        mSeekPosition = savedInstanceState.getInt("key_seek_position");
        Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
    }


    /**
     * Called when the video view enters or leaves fullscreen. The action bar is hidden while in
     * fullscreen and shown again afterwards.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            switchTitleBar(false);
        } else {
            switchTitleBar(true);
        }
    }

    private void switchTitleBar(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (show) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    /**
     * These playback callbacks only log and change no state.
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
        Log.d(TAG, "onPause UniversalVideoView callback");
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
        Log.d(TAG, "onStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// stream start loading
        Log.d(TAG, "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// stream end loading
        Log.d(TAG, "onBufferingEnd UniversalVideoView callback");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion ");
    }


    /**
     * Receives the local path of the downloaded full-size file requested through
     * getMediaFullBytes. The path is stored on the model at once, and the view work runs through
     * runOnUiThread because it touches views.
     */
    @Override
    public void onMediaLoadFinish(String localPath) {

        childModel.setMediaLocationLocal(localPath);

        mActivity.runOnUiThread(() -> {
            // A null path from the download leaves the views unchanged.
            if (childModel.getMediaLocationLocal() != null) {

                // A video starts at once from the saved position, as on a thumbnail click; a photo
                // reloads both image views from the new file.
                if (childModel.getMediaType() == Constants.MediaType.VIDEO.id()) {

                    mVideoView.setVideoPath(childModel.getMediaLocationLocal());
                    iv_media_thumb.setVisibility(View.INVISIBLE);

                    if (mSeekPosition > 0) {
                        mVideoView.seekTo(mSeekPosition);
                    }
                    mVideoView.start();
                    mMediaController.setTitle(childModel.getFileName());


                } else {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.ic_photo_placeholder);
                    options.error(R.drawable.ic_photo_placeholder);
                    options.fitCenter();
                    options.skipMemoryCache(true);
                    options.diskCacheStrategy(DiskCacheStrategy.NONE);
                    options.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

                    try {
                        Glide.with(mContext)
                                .load(localPath)
                                .apply(options)
                                .into(iv_media_thumb);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    try {
                        Glide.with(mContext)
                                .load(localPath)
                                .apply(options)
                                .into(iv_zoom_media_photo);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }
}
