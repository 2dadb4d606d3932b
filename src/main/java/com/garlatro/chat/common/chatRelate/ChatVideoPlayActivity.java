/*
 * Plays one local video full screen, on a black frame built in code rather than from a layout. The
 * path comes from the launching intent. The screen closes itself when the path is missing or the
 * video ends. The player's own MediaController gives pause and seek.
 */
package com.garlatro.chat.common.chatRelate;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays the local video named by the extra "videoPath" full screen, with the player's controls.
 */
public class ChatVideoPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        // The view fills the width and wraps its height, and it is centred, so the video sits in
        // the middle with black above and below.
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        String path = getIntent().getStringExtra("videoPath");
        // A missing or empty path closes the screen at once, and the return skips all player
        // setup.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.fromFile(new File(path)));
        // Playback reaching its end closes the screen, so the user is returned without a back
        // press.
        videoView.setOnCompletionListener(player -> finish());
        videoView.start();
    }
}
