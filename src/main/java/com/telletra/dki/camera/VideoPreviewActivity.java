/*
 * Plays a video whose Uri arrives as the "video" extra of the launching intent, with a
 * MediaController anchored to the VideoView. When the player is prepared, the activity shows the
 * video's pixel size in a MessageView. It then resizes the view's height so the video keeps its
 * aspect ratio at the current view width, and starts playback. A tap on the view also starts
 * playback through playVideo.
 */
package com.telletra.dki.camera;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.telletra.dki.R;

public class VideoPreviewActivity extends Activity {
    /* The video view. */
    private VideoView videoView;
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_video_preview);
        videoView = (VideoView) findViewById(R.id.video);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the video view is clicked, start playing the video.
                playVideo();
            }
        });
        final MessageView actualResolution = (MessageView)
                findViewById(R.id.actualResolution);
        // Get the video intent and load the video in the video view. Once
        // videoplayer has loaded, start playing the video.
        Uri videoUri = getIntent().getParcelableExtra("video");
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        controller.setMediaPlayer(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //To Display Actual Resolution of the Video
                actualResolution.setTitle("Actual resolution");
                actualResolution.setMessage(mediaPlayer.getVideoWidth() + " x " +
                        mediaPlayer.getVideoHeight());
                ViewGroup.LayoutParams params = videoView.getLayoutParams();
                float videoWeight = mediaPlayer.getVideoWidth();
                float videoHeight = mediaPlayer.getVideoHeight();
                float viewWidth = videoView.getWidth();
                // The height is the view width times the video's height-to-width ratio; a 1920 x
                // 1080 video in a 1080 px wide view gives 1080 * (1080 / 1920) = 607 px.
                params.height = (int) (viewWidth * (videoHeight / videoWeight));
                videoView.setLayoutParams(params);
                playVideo();
            }
        });
    }
    /**
     * Plays the video.
     */
    void playVideo() {
        // Returning while the video plays keeps a tap from calling start again on a running video.
        if (videoView.isPlaying()) {
            return;
        }
        videoView.start();
    }
}
