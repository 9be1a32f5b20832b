/*
 * Wraps a MediaPlayer in a SurfaceView and tracks two states: mCurrentState, which the player has
 * reached, and mTargetState, which the caller asked for. openVideo builds a new player when a path
 * is set, or when a surface appears while the view is idle. prepareAsync then leads to onPrepared,
 * which replays any seek or start requested early. The player's completion, error and info
 * listeners update the states and pass events to the controller and the VideoViewCallback. The
 * surface callbacks attach or detach the display without releasing the player, while leaving the
 * window releases it. onMeasure fits the view to the video's aspect ratio once the size is known.
 */
package com.telletra.dki.components.universalvideoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Plays a video file or link with a MediaPlayer drawn on this surface. Playback is driven by
 * setVideoPath, start, pause and seekTo (also before the player is prepared: start and seekTo are
 * applied once it is), and by the UniversalMediaController given to setMediaController, which
 * shows play/pause, the position with a seek bar and a fullscreen switch. Fullscreen stretches the
 * view's parent (the video area) over the screen and hides the status bar.
 */
public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = UniversalVideoView.class.getSimpleName();

    /**
     * Values for mCurrentState and mTargetState. isInPlaybackState lets the player be driven only
     * in PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private String mPath;
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    /**
     * What the player has actually reached. openVideo, the player listeners, start, pause and
     * releasePlayer move it.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * The state asked for by start/pause, reached once the player is prepared.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * Seek position in milliseconds held until onPrepared. 0 means none, so seeking to 0 before
     * preparing is not replayed.
     */
    private int mSeekWhenPrepared;
    /**
     * Pixel size reported by the player, 0 until known. onMeasure applies the aspect ratio only
     * when both values are positive.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private UniversalMediaController mMediaController;
    private VideoViewCallback mVideoViewCallback;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private boolean mFullscreen;
    /**
     * Height of the video area before fullscreen, restored when leaving it.
     */
    private int mNormalAreaHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Playback and fullscreen events for the screen that shows the video.
     */
    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    public UniversalVideoView(Context context) {
        super(context);
        init();
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UniversalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Registering here lets surfaceCreated and surfaceDestroyed decide when the player gets a
        // display.
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setMediaController(UniversalMediaController controller) {
        mMediaController = controller;
        if (controller != null) {
            // The controller calls back into this view for play, pause, position and fullscreen.
            controller.setMediaPlayer(this);
        }
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        mVideoViewCallback = callback;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * Opens a local file path or an http(s) link; playback starts with start().
     */
    public void setVideoPath(String path) {
        mPath = path;
        // Clears the previous video's pending seek and start, so the new video neither jumps nor
        // starts on its own.
        mSeekWhenPrepared = 0;
        mTargetState = STATE_IDLE;
        // If no surface exists yet, the player prepares without a display, and surfaceCreated
        // attaches one later.
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        // surfaceCreated also calls this, so nothing happens until a path is set.
        if (mPath == null) {
            return;
        }
        // Releases any earlier player and sets the state to IDLE before the new one is built.
        releasePlayer();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this::onPrepared);
            // The size can change during playback, and each change remeasures the view.
            mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
                mVideoWidth = width;
                mVideoHeight = height;
                requestLayout();
            });
            mMediaPlayer.setOnCompletionListener(this::onCompletion);
            mMediaPlayer.setOnErrorListener(this::onError);
            mMediaPlayer.setOnInfoListener(this::onInfo);
            mMediaPlayer.setDataSource(mPath);
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Set before prepareAsync, so start, pause and seekTo only record requests until
            // onPrepared runs.
            mCurrentState = STATE_PREPARING;
            mMediaPlayer.prepareAsync();
            if (mMediaController != null) {
                mMediaController.showLoading(true);
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.w(TAG, "Unable to open " + mPath, e);
            // Setup failures take the same path as player errors: both states become ERROR and the
            // controller shows its error.
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Example: setVideoPath, then seekTo(30000) and start() before preparing, leaves
     * mSeekWhenPrepared = 30000 and mTargetState = PLAYING. Here the state becomes PREPARED, so
     * seekTo hands 30000 to the player and clears the pending value, and then start() plays.
     */
    private void onPrepared(MediaPlayer mp) {
        mCurrentState = STATE_PREPARED;
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();
        requestLayout();
        if (mSeekWhenPrepared != 0) {
            seekTo(mSeekWhenPrepared);
        }
        if (mMediaController != null) {
            mMediaController.showLoading(false);
        }
        if (mTargetState == STATE_PLAYING) {
            start();
        } else if (mMediaController != null) {
            mMediaController.show();
        }
    }

    private void onCompletion(MediaPlayer mp) {
        // PLAYBACK_COMPLETED still counts as a playback state, so a later start() calls the player
        // again.
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        mTargetState = STATE_PLAYBACK_COMPLETED;
        if (mMediaController != null) {
            mMediaController.updateState();
            mMediaController.show();
        }
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mp);
        }
    }

    /**
     * Called by the player and by openVideo's catch with extra 0. Afterwards isInPlaybackState is
     * false until openVideo runs again.
     */
    private boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "Error " + what + "," + extra + " playing " + mPath);
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;
        if (mMediaController != null) {
            mMediaController.showError();
        }
        // Handled here, so the player does not also report a completion.
        return true;
    }

    /**
     * Only the two buffering codes are consumed (true). Every other info code returns false to the
     * player.
     */
    private boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mMediaController != null) {
                mMediaController.showLoading(true);
            }
            if (mVideoViewCallback != null) {
                mVideoViewCallback.onBufferingStart(mp);
            }
            return true;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mMediaController != null) {
                mMediaController.showLoading(false);
            }
            if (mVideoViewCallback != null) {
                mVideoViewCallback.onBufferingEnd(mp);
            }
            return true;
        }
        return false;
    }

    private boolean isInPlaybackState() {
        // A null player or an IDLE state covers the time after releasePlayer.
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    /**
     * Starts or resumes playback, at once or as soon as the video is prepared.
     */
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            if (mVideoViewCallback != null) {
                mVideoViewCallback.onStart(mMediaPlayer);
            }
        }
        // Set whether or not playback began just now, so onPrepared starts it later if the player
        // was still preparing.
        mTargetState = STATE_PLAYING;
        if (mMediaController != null) {
            mMediaController.updateState();
        }
    }

    public void pause() {
        // Checking isPlaying keeps onPause from firing when already paused or not yet prepared.
        // The target is still recorded, so onPrepared will not start playback.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            if (mVideoViewCallback != null) {
                mVideoViewCallback.onPause(mMediaPlayer);
            }
        }
        mTargetState = STATE_PAUSED;
        if (mMediaController != null) {
            mMediaController.updateState();
        }
    }

    /**
     * Moves to the position in milliseconds, at once or as soon as the video is prepared.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            // A seek that runs now drops any older pending seek.
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * @return the playback position in milliseconds; 0 before the video is prepared
     */
    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * @return the length in milliseconds, or -1 before the video is prepared
     */
    public int getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    /**
     * true stretches the video area (this view's parent) over the screen and hides the status
     * bar; false restores both. Tells the VideoViewCallback and the controller.
     */
    public void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup videoArea = (ViewGroup) parent;
            ViewGroup.LayoutParams layoutParams = videoArea.getLayoutParams();
            if (layoutParams != null) {
                if (fullscreen) {
                    // The height is saved on entering and restored on leaving. Without layout
                    // params on the parent, both the save and the resize are skipped.
                    mNormalAreaHeight = layoutParams.height;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams.height = mNormalAreaHeight;
                }
                // Setting the params again makes the parent lay out with the new height.
                videoArea.setLayoutParams(layoutParams);
            }
        }
        // The window flag changes only when an Activity is found behind the view's context.
        Activity activity = findActivity();
        if (activity != null) {
            if (fullscreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (mMediaController != null) {
            mMediaController.updateState();
        }
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onScaleChange(fullscreen);
        }
    }

    /**
     * Walks down the ContextWrapper layers through getBaseContext. Returns null when the chain
     * ends at a context that is neither a wrapper nor an Activity.
     */
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // IDLE together with a null player is what lets surfaceCreated reopen mPath. mTargetState
        // is kept, so a start requested earlier survives a reopen.
        mCurrentState = STATE_IDLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
        // Cleared as well, so a reopen triggered by a later surfaceCreated does not start playing
        // on its own.
        mTargetState = STATE_IDLE;
    }

    /**
     * Keeps the video's aspect ratio inside the space the layout gives.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until the video size is known, getDefaultSize uses the spec size for EXACTLY and AT_MOST
        // and 0 for UNSPECIFIED.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            if (widthMode != MeasureSpec.UNSPECIFIED && heightMode != MeasureSpec.UNSPECIFIED) {
                width = widthSize;
                height = heightSize;
                // Cross-multiplying compares the two ratios without dividing, and long keeps the
                // products from overflowing. Example: 1080x1080 space and a 1920x1080 video give
                // 2073600 > 1166400, so height = 1080*1080/1920 = 607.
                if ((long) mVideoWidth * height < (long) width * mVideoHeight) {
                    width = height * mVideoWidth / mVideoHeight;
                } else if ((long) mVideoWidth * height > (long) width * mVideoHeight) {
                    height = width * mVideoHeight / mVideoWidth;
                }
            } else if (widthMode != MeasureSpec.UNSPECIFIED) {
                // Only the width is bounded, and the height follows the ratio. Example: width 720
                // for a 1280x720 video gives 720*720/1280 = 405.
                width = widthSize;
                height = width * mVideoHeight / mVideoWidth;
            } else if (heightMode != MeasureSpec.UNSPECIFIED) {
                height = heightSize;
                width = height * mVideoWidth / mVideoHeight;
            } else {
                // With no bounds at all, the view takes the video's own pixel size.
                width = mVideoWidth;
                height = mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * A tap shows or hides the controller.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acting only on ACTION_UP toggles once per tap. Returning true for every event, including
        // ACTION_DOWN, keeps the gesture's later events coming here.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mMediaController != null) {
            mMediaController.toggle();
        }
        return true;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Kept so that a player built later by openVideo can get the display.
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        } else if (mPath != null && mCurrentState == STATE_IDLE) {
            openVideo();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged " + width + "x" + height);
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            // Only the display is detached and the player stays, so the next surfaceCreated
            // attaches the new surface to it.
            mMediaPlayer.setDisplay(null);
        }
    }
}
