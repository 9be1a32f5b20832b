/*
 * Shows one local media file full screen and picks the view from its mime type. Video types play
 * in the video view, and image types load into a zoomable PhotoView. initComponents reads the
 * path, file name and mime type from the launch bundle, and prepareViews chooses the branch by
 * substring checks on the lowercased mime type. The playback position is written to saved state
 * and read back in onCreate, so a recreated screen resumes the video where it stopped.
 */
package com.telletra.dki.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telletra.dki.R;
import com.telletra.dki.components.universalvideoview.UniversalMediaController;
import com.telletra.dki.components.universalvideoview.UniversalVideoView;
import com.github.chrisbanes.photoview.PhotoView;

public class MediaFullScreenActivity extends BaseActivity implements
		UniversalVideoView.VideoViewCallback,
		MediaPlayer.OnCompletionListener {

	private UniversalVideoView mVideoView;
	private UniversalMediaController mMediaController;
	private View video_layout;
	PhotoView iv_media_photo;

    /**
     * Playback position to seek to before starting; only a value above 0 causes a seek.
     */
    private int mSeekPosition = 0;

	private String mimeType,
	mediaLocationLocal,
	fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prepareViews runs inside setContentView, before onRestoreInstanceState.
		if (savedInstanceState != null) {
			mSeekPosition = savedInstanceState.getInt("key_seek_position");
		}
		setContentView(R.layout.activity_media_full_screen);
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState Position=" + mVideoView.getCurrentPosition());
		// The live position is read here and saved, so recreation resumes from the current point.
		mSeekPosition = mVideoView.getCurrentPosition();
		outState.putInt("key_seek_position", mSeekPosition);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Sets the field again to the same saved value; prepareViews has already used the value
		// that onCreate read.
		mSeekPosition = savedInstanceState.getInt("key_seek_position");
		Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
	}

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

    @Override
    public void initComponents() {

		// Any key that is not present leaves its field null.
		mediaLocationLocal = mBundle.containsKey("key_media_relative_path") ? mBundle.getString("key_media_relative_path") : null;
		fileName= mBundle.containsKey("key_media_file_name") ? mBundle.getString("key_media_file_name") : null;
		mimeType= mBundle.containsKey("key_media_mime_type") ? mBundle.getString("key_media_mime_type") : null;

		iv_media_photo=findViewById(R.id.iv_media_photo);
		video_layout = findViewById(R.id.video_layout);
		mVideoView = findViewById(R.id.videoView);

		mMediaController = findViewById(R.id.media_controller);

		mVideoView.setMediaController(mMediaController);
		mVideoView.setVideoViewCallback(this);
    }

	@Override
	public void setListener() {
		mVideoView.setOnCompletionListener(this);
    }

	@Override
	public void prepareViews() {
		// These are substring matches, and the video checks come first. "video/mp4" contains "mp4"
		// and plays, "image/png" contains "png" and loads as an image, and "audio/mpeg" matches
		// "mpeg" and goes to the video player. A type that matches no entry changes neither view.
		if (mimeType.toLowerCase().contains("mpeg") || mimeType.toLowerCase().contains("mp4") || mimeType.toLowerCase().contains("mov") || mimeType.toLowerCase().contains("flv")) {//Video
			video_layout.setVisibility(View.VISIBLE);
			iv_media_photo.setVisibility(View.GONE);

			mVideoView.setVideoPath(mediaLocationLocal);

			if (mSeekPosition > 0) {
				mVideoView.seekTo(mSeekPosition);
			}
			mVideoView.start();
			mMediaController.setTitle(fileName);
		}else if (mimeType.toLowerCase().contains("bmp")
				|| mimeType.toLowerCase().contains("jpeg")
				|| mimeType.toLowerCase().contains("jpg")
				|| mimeType.toLowerCase().contains("png")
				|| mimeType.toLowerCase().contains("tiff")
				|| mimeType.toLowerCase().contains("tif")
				|| mimeType.toLowerCase().contains("gif")) {//Image

			video_layout.setVisibility(View.GONE);
			iv_media_photo.setVisibility(View.VISIBLE);

			// Caching is disabled and the signature is unique for each load, so the file is always
			// decoded fresh.
			RequestOptions options = new RequestOptions();
			options.placeholder(R.drawable.ic_photo_placeholder);
			options.error(R.drawable.ic_photo_placeholder);
			options.fitCenter();
			options.skipMemoryCache(true);
			options.diskCacheStrategy(DiskCacheStrategy.NONE);
			options.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

			try {
				Glide.with(mContext)
						.load(mediaLocationLocal)
						.apply(options)
						.into(iv_media_photo);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

    }

	/**
	 * Fullscreen changes from the video view need no action on this screen.
	 */
	@Override
	public void onScaleChange(boolean isFullscreen) {



	}
}
