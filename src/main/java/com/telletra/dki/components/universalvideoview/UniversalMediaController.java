/*
 * Builds all its views in code and drives the UniversalVideoView passed to setMediaPlayer; every
 * control returns early while that player is null. Two runnables posted on this view share its
 * state: mHideRunnable hides the bars after HIDE_DELAY_MS, and mProgressRunnable updates the seek
 * bar and times, reposting itself every PROGRESS_INTERVAL_MS while the bars show, the user isn't
 * dragging and the video plays. updateState restarts the progress chain and, while the bars show
 * and the video plays, the hide timer. mShowing and mDragging gate both runnables, and hide() or
 * detaching from the window cancels them.
 */
package com.telletra.dki.components.universalvideoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telletra.dki.R;

import java.util.Locale;

/**
 * Controls drawn over a UniversalVideoView: the title at the top; play/pause, the position, a
 * seek bar, the length and a fullscreen switch at the bottom; a busy wheel while the video loads
 * and a message when it can't be played. A tap shows or hides the bars; while the video plays they
 * hide again after a few seconds.
 */
public class UniversalMediaController extends FrameLayout {
    private static final int HIDE_DELAY_MS = 3000;
    private static final int PROGRESS_INTERVAL_MS = 500;
    /**
     * The seek bar counts in thousandths of the duration, so a seek lands on a multiple of
     * duration/1000.
     */
    private static final int SEEK_BAR_MAX = 1000;
    /**
     * ARGB black at alpha 0x99 (153 of 255, about 60% opaque), so the video shows through the
     * bars.
     */
    private static final int BAR_COLOR = 0x99000000;

    private UniversalVideoView mPlayer;
    private TextView mTitle;
    private View mBottomBar;
    private ImageButton mPlayPauseButton;
    private ImageButton mFullscreenButton;
    private SeekBar mSeekBar;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private ProgressBar mLoading;
    private TextView mMessage;
    private boolean mShowing;
    /**
     * True while the seek bar thumb is held; it stops progress updates from moving the thumb under
     * the finger.
     */
    private boolean mDragging;

    private final Runnable mHideRunnable = this::hide;
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // When any condition fails, the chain stops and only a later updateState or show
            // starts it again.
            if (mShowing && !mDragging && mPlayer != null && mPlayer.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public UniversalMediaController(Context context) {
        super(context);
        init(context);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UniversalMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int padding = dpToPx(8);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine(true);
        mTitle.setBackgroundColor(BAR_COLOR);
        mTitle.setPadding(padding, padding, padding, padding);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(BAR_COLOR);
        bottomBar.setPadding(padding, 0, padding, 0);
        mBottomBar = bottomBar;

        mPlayPauseButton = new ImageButton(context);
        mPlayPauseButton.setBackgroundColor(Color.TRANSPARENT);
        mPlayPauseButton.setImageResource(android.R.drawable.ic_media_play);
        mPlayPauseButton.setOnClickListener(v -> togglePlayPause());
        bottomBar.addView(mPlayPauseButton);

        mCurrentTime = newTimeView(context);
        bottomBar.addView(mCurrentTime);

        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(SEEK_BAR_MAX);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || mPlayer == null) {
                    return;
                }
                int duration = mPlayer.getDuration();
                if (duration > 0) {
                    // The product is computed in long because duration × 1000 overflows int for
                    // videos longer than about 35.8 minutes. Example: duration 600000 ms and
                    // progress 250 give 150000 ms, shown as 02:30.
                    int position = (int) ((long) duration * progress / SEEK_BAR_MAX);
                    mPlayer.seekTo(position);
                    mCurrentTime.setText(formatTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                // Auto-hide is cancelled while dragging so the bars can't vanish mid-seek.
                removeCallbacks(mHideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                // show() restarts both the progress chain (through updateState) and the hide
                // timer.
                show();
            }
        });
        bottomBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mEndTime = newTimeView(context);
        bottomBar.addView(mEndTime);

        mFullscreenButton = new ImageButton(context);
        mFullscreenButton.setBackgroundColor(Color.TRANSPARENT);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        mFullscreenButton.setOnClickListener(v -> {
            if (mPlayer != null) {
                mPlayer.setFullscreen(!mPlayer.isFullscreen());
            }
        });
        bottomBar.addView(mFullscreenButton);

        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mLoading = new ProgressBar(context);
        mLoading.setIndeterminate(true);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setVisibility(GONE);
        addView(mMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The controls start hidden with mShowing false, before any player is attached.
        hide();
    }

    private TextView newTimeView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setPadding(dpToPx(4), 0, dpToPx(4), 0);
        textView.setText(formatTime(0));
        return textView;
    }

    /**
     * The video these controls drive; set by UniversalVideoView.setMediaController.
     */
    void setMediaPlayer(UniversalVideoView player) {
        mPlayer = player;
        // Refreshes the icons and the position for the new player at once.
        updateState();
    }

    /**
     * Shows the title (e.g. the file name) at the top.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Shows the bars; while the video plays they hide again after a few seconds.
     */
    public void show() {
        mShowing = true;
        mTitle.setVisibility(VISIBLE);
        mBottomBar.setVisibility(VISIBLE);
        updateState();
        // The pending hide is removed first so only one is ever queued; while the video is paused
        // none is queued and the bars stay up.
        removeCallbacks(mHideRunnable);
        if (mPlayer != null && mPlayer.isPlaying()) {
            postDelayed(mHideRunnable, HIDE_DELAY_MS);
        }
    }

    public void hide() {
        mShowing = false;
        mTitle.setVisibility(INVISIBLE);
        mBottomBar.setVisibility(INVISIBLE);
        removeCallbacks(mHideRunnable);
        // Progress updates stop too, since nothing visible shows them; show() restarts them.
        removeCallbacks(mProgressRunnable);
    }

    void toggle() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Brings the play/pause icon, the fullscreen switch and the position up to date.
     */
    void updateState() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPlayPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mFullscreenButton.setSelected(mPlayer != null && mPlayer.isFullscreen());
        if (playing) {
            mMessage.setVisibility(GONE);
        }
        // Removing before posting keeps a single chain alive. The post runs once even when the
        // video is paused, so the position display still catches up.
        removeCallbacks(mProgressRunnable);
        post(mProgressRunnable);
        if (mShowing && playing) {
            removeCallbacks(mHideRunnable);
            postDelayed(mHideRunnable, HIDE_DELAY_MS);
        }
    }

    void showLoading(boolean loading) {
        mLoading.setVisibility(loading ? VISIBLE : GONE);
        // A new load hides any earlier error message; playing hides it too (see updateState).
        if (loading) {
            mMessage.setVisibility(GONE);
        }
    }

    /**
     * Shows that the video can't be played.
     */
    void showError() {
        mLoading.setVisibility(GONE);
        mMessage.setText(R.string.uvv_player_error);
        mMessage.setVisibility(VISIBLE);
        // The bars are shown along with the message.
        show();
    }

    private void togglePlayPause() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        // show() calls updateState, which swaps the play/pause icon to the new state.
        show();
    }

    private void updateProgress() {
        // Skipped while dragging, so the position just set by onProgressChanged is not
        // overwritten.
        if (mPlayer == null || mDragging) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (duration > 0) {
            // Example: position 90000 ms of 360000 ms gives 1000 × 90000 / 360000 = 250; long
            // prevents overflow as in the seek listener.
            mSeekBar.setProgress((int) ((long) SEEK_BAR_MAX * position / duration));
            mEndTime.setText(formatTime(duration));
        }
        mCurrentTime.setText(formatTime(position));
    }

    private static String formatTime(int timeMs) {
        // Negative times show as zero. Example: 3725000 ms is 3725 s, giving 1:02:05; 65000 ms
        // gives 01:05.
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * A tap on the controls' free area shows or hides the bars.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, ACTION_DOWN included, is what makes the ACTION_UP arrive
        // here; touches on the free area never reach views below.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            toggle();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both runnables are cancelled so neither runs against a detached view.
        removeCallbacks(mHideRunnable);
        removeCallbacks(mProgressRunnable);
    }
}
