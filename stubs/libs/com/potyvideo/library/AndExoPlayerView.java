/*
 * Stand-in for com.potyvideo.library.AndExoPlayerView (the AndExoPlayer library, which no registry
 * serves). A video view: android.media.MediaPlayer plays the source on a SurfaceView sized to the
 * video's proportions; it starts once prepared, a tap pauses or resumes it, and the player is
 * released when the view leaves the window. Only the member the app calls (setSource) is here.
 */
package com.potyvideo.library;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class AndExoPlayerView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "AndExoPlayerView";

    private final SurfaceView mSurfaceView;
    private MediaPlayer mMediaPlayer;
    private boolean mPrepared;
    private boolean mSurfaceReady;
    private int mVideoWidth;
    private int mVideoHeight;

    public AndExoPlayerView(Context context) {
        this(context, null);
    }

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mSurfaceView.getHolder().addCallback(this);
        setOnClickListener(v -> togglePlayback());
    }

    /**
     * Plays the source: a content:, file: or http(s): Uri string, or a plain file path. The headers
     * go with a network request.
     */
    public void setSource(String source, Map<String, String> extraHeaders) {
        releasePlayer();
        if (source == null) {
            Log.e(TAG, "No video source");
            return;
        }
        Uri uri = Uri.parse(source);
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(source));
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        mediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            onVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            mp.start();
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> onVideoSize(width, height));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "Playback error " + what + "/" + extra + " for " + source);
            return true;
        });
        try {
            mediaPlayer.setDataSource(getContext(), uri, extraHeaders);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot open video " + source, e);
            mediaPlayer.release();
            return;
        }
        mMediaPlayer = mediaPlayer;
        if (mSurfaceReady) {
            mediaPlayer.setDisplay(mSurfaceView.getHolder());
        }
        mediaPlayer.prepareAsync();
    }

    private void onVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        requestLayout();
    }

    private void togglePlayback() {
        if (mMediaPlayer == null || !mPrepared) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    /**
     * Fits the surface inside the view with the video's width-to-height ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
            if ((long) width * mVideoHeight > (long) height * mVideoWidth) {
                width = (int) ((long) height * mVideoWidth / mVideoHeight);
            } else {
                height = (int) ((long) width * mVideoHeight / mVideoWidth);
            }
            mSurfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mMediaPlayer != null) {
            if (mPrepared && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mMediaPlayer.setDisplay(null);
        }
    }
}
