/*
 * Hands the recording to the device's video capture app, then copies the clip it returns into the
 * caller's file, reads a frame and the duration from that copy and posts them with the file path
 * on the global event bus. The capture request goes out once in onCreate; onActivityResult does
 * the copying and reading on a TaskDispatcher worker and returns to the main thread only to post
 * the event or a toast. The activity finishes in every outcome: no capture app, a cancelled or
 * empty result, a failure while copying or reading, and success.
 */
package com.syvero.toongine.nativeapi.common.media.video.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.syvero.adapter.R;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toongine.utils.DateHelper;
import com.syvero.toongine.utils.FileHelper;
import com.syvero.toongine.utils.ToastUtils;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.event.bean.GlobalBean;
import com.syvero.toongine.utils.event.bean.Value;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records a video of at most maxDuration ms with the device's camera, saves it as path/fileName
 * and posts it on event 901 as {base64 (a frame), videoDuration, videoPath}, as an album video is.
 */
public class VideoRecorderActivity extends Activity {

    public static final String VIDEO_RECORD_FILEPATH = "VIDEO_RECORD_FILEPATH";
    public static final String VIDEO_RECORD_FILENAME = "VIDEO_RECORD_FILENAME";
    public static final String VIDEO_RECORD_MAXDURATION = "VIDEO_RECORD_MAXDURATION";
    private static final int REQUEST_CAPTURE = 1;

    /**
     * maxDuration is in milliseconds; the capture request turns it into whole seconds.
     */
    public static Intent initializationIntent(Activity activity, String savePath, String saveFileName, int maxDuration) {
        Intent intent = new Intent(activity, VideoRecorderActivity.class);
        intent.putExtra(VIDEO_RECORD_FILEPATH, savePath);
        intent.putExtra(VIDEO_RECORD_FILENAME, saveFileName);
        intent.putExtra(VIDEO_RECORD_MAXDURATION, maxDuration);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated the capture request is already open, so it is not sent a
        // second time; its result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // EXTRA_DURATION_LIMIT counts seconds, so the millisecond extra is divided with
            // integer division: 15500 gives 15, and the default 10000 gives 10.
            capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra(VIDEO_RECORD_MAXDURATION, 10000) / 1000);
            try {
                startActivityForResult(capture, REQUEST_CAPTURE);
            } catch (android.content.ActivityNotFoundException e) {
                ToastUtils.makeText(this, getString(R.string.toongine_operation_error), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or one without a content URI, ends the page with no event and no
        // toast.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        final File target = new File(getIntent().getStringExtra(VIDEO_RECORD_FILEPATH), getIntent().getStringExtra(VIDEO_RECORD_FILENAME));
        final Activity activity = this;
        TaskDispatcher.exec(() -> {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                // The file is written from the capture app's content URI, so the clip ends up at
                // path/fileName wherever that app stored its own copy.
                target.getParentFile().mkdirs();
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // Frame and duration are read from the copy just written, so a copy that cannot be
                // read as a video fails here and shows the damaged-file toast instead of posting.
                mmr.setDataSource(target.getAbsolutePath());
                JSONObject object = new JSONObject();
                object.put("base64", FileHelper.bitmapToBase64(mmr.getFrameAtTime(), Bitmap.CompressFormat.JPEG, 50));
                // The metadata duration is in milliseconds; a missing value makes parseInt throw,
                // which also ends in the damaged-file toast.
                object.put("videoDuration", DateHelper.showTime(Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))));
                object.put("videoPath", target.getAbsolutePath());
                final String json = object.toString();
                TaskDispatcher.postMain(() -> GlobalEventBus.post(new GlobalBean(901, new Value(0, "msg-success", json))));
            } catch (Exception e) {
                TaskDispatcher.postMain(() -> ToastUtils.makeText(activity, activity.getString(R.string.toongine_file_damaged), Toast.LENGTH_LONG).show());
            } finally {
                try {
                    mmr.release();
                } catch (java.io.IOException e) {
                    // nothing left to free
                }
                // Finishing is posted from finally, so it is queued after the success event or the
                // error toast on the main thread.
                TaskDispatcher.postMain(activity::finish);
            }
        });
    }
}
