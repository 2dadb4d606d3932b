/*
 * Shows two buttons that launch the device's photo or video capture app with an output file chosen
 * here, then returns that file's path to the opener, plus metadata for a video. capture picks the
 * file and starts the intent. mPath carries the path from that launch to onActivityResult, and
 * onSaveInstanceState and onCreate keep it if the activity is recreated while the camera app is in
 * front. A result is set and the activity finishes only on RESULT_OK for one of the two request
 * codes; otherwise the buttons stay on screen.
 */
package com.garlatro.chat.utils.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.email.t.message.R;
import com.garlatro.base.config.CommonConfig;
import com.garlatro.chat.utils.CameraUtils;
import com.syvero.tutils.ui.ToastUtil;

import java.io.File;

/**
 * Takes a photo or records a video with the device's camera app and hands the file back to the
 * opener: extra "record_type" 2 with "camera_path" for a photo, 1 with "video_path", "duration"
 * (ms), "width" and "height" for a video.
 */
public class PhotoRecorderActivity extends Activity {

    /**
     * Request codes only tell the two replies apart; they differ from the record_type values sent
     * back (photo 2, video 1).
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;
    /**
     * Bundle key under which mPath survives recreation.
     */
    private static final String KEY_PATH = "photo_recorder_path";

    /**
     * Path of the file the latest capture asked for; written by capture and read back in
     * onActivityResult.
     */
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null only when the activity is recreated, for example after the system dropped it
        // while the camera app ran; without this, the result would carry a null path.
        if (savedInstanceState != null) {
            mPath = savedInstanceState.getString(KEY_PATH);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        Button photo = new Button(this);
        photo.setText(R.string.chat_open_camera);
        // A photo goes to the camera cache folder with ".jpg"; a video goes to the video cache
        // folder with ".mp4".
        photo.setOnClickListener(v -> capture(MediaStore.ACTION_IMAGE_CAPTURE,
                CommonConfig.Tmail_File_Path.DIR_APP_CACHE_CAMERA, ".jpg", REQUEST_PHOTO));
        Button video = new Button(this);
        video.setText(R.string.photo_recorder_record_video);
        video.setOnClickListener(v -> capture(MediaStore.ACTION_VIDEO_CAPTURE,
                CommonConfig.Tmail_File_Path.DIR_APP_CACHE_VIDEO, ".mp4", REQUEST_VIDEO));
        layout.addView(photo);
        layout.addView(video);
        setContentView(layout);
    }

    /**
     * The path is dir + "/" + name + suffix, so dir D, name N and ".mp4" give "D/N.mp4".
     */
    private void capture(String action, String dir, String suffix, int requestCode) {
        File folder = new File(dir);
        // The capture app writes into this folder, so it must exist before the launch.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Set before the resolve check, so a launch that fails still replaces the previous path.
        mPath = dir + "/" + CameraUtils.getIntance().getCameraName() + suffix;
        Intent intent = new Intent(action);
        // The capture app is told to write to this file, and the reply reads the file at mPath
        // rather than the returned intent's data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPath)));
        // No app handles the action: show a prompt and start nothing.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtil.showTextViewPrompt(getString(R.string.camera_fail_check_permission));
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PATH, mPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel or failure returns nothing and leaves the activity open.
        if (resultCode != RESULT_OK) {
            return;
        }
        Intent result = new Intent();
        if (requestCode == REQUEST_PHOTO) {
            result.putExtra("record_type", 2);
            result.putExtra("camera_path", mPath);
        } else if (requestCode == REQUEST_VIDEO) {
            result.putExtra("record_type", 1);
            result.putExtra("video_path", mPath);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(mPath);
                // Duration is in milliseconds; each value goes through parse, so a missing or
                // non-numeric field becomes 0.
                result.putExtra("duration", parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                result.putExtra("width", parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
                result.putExtra("height", parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            } catch (RuntimeException e) {
                // an unreadable file: the opener finds it empty and reports the failed recording
            } finally {
                // Released in finally whether or not reading threw; errors from release itself are
                // swallowed so the result is still sent.
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        } else {
            // An unknown request code sets no result.
            return;
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * null or non-numeric text gives 0, so "1280" gives 1280 and "abc" gives 0.
     */
    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
