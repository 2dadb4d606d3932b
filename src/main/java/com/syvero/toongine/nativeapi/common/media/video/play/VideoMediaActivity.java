/*
 * Shows one video in a VideoView with a MediaController filling the window. The caller builds the
 * launch intent with initializationIntent, onCreate reads the url and full-screen flag from it and
 * starts playback at once, and onDestroy stops playback when the page goes away.
 */
package com.syvero.toongine.nativeapi.common.media.video.play;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at url (a file path or a web address) with the player controls; a vertical
 * full-screen video hides the status bar and keeps the page upright.
 */
public class VideoMediaActivity extends AppCompatActivity {

    public static final String VIDEO_MEDIA_URL = "VIDEO_MEDIA_URL";
    public static final String VIDEO_MEDIA_FULLSCREEN = "VIDEO_MEDIA_FULLSCREEN";

    private VideoView mVideoView;

    /**
     * The two extras written here are the only input the page reads; verticalFullScreen false
     * leaves the window and orientation as they are.
     */
    public static Intent initializationIntent(Activity activity, String url, boolean verticalFullScreen) {
        Intent intent = new Intent(activity, VideoMediaActivity.class);
        intent.putExtra(VIDEO_MEDIA_URL, url);
        intent.putExtra(VIDEO_MEDIA_FULLSCREEN, verticalFullScreen);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags are applied before setContentView so the window is full-screen and upright
        // from its first layout.
        if (getIntent().getBooleanExtra(VIDEO_MEDIA_FULLSCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mVideoView = new VideoView(this);
        mVideoView.setMediaController(new MediaController(this));
        setContentView(mVideoView);
        String url = getIntent().getStringExtra(VIDEO_MEDIA_URL);
        // Without a url the page shows an empty player and starts nothing.
        if (url != null) {
            mVideoView.setVideoURI(Uri.parse(url));
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the activity is torn down, so the player does not outlive the
        // page.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
