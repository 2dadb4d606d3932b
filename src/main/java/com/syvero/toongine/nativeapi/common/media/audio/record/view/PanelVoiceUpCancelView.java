/*
 * Records microphone audio to a fixed file while the button from obtainView is held; obtainView
 * must be called first, because start and stop update that button. A touch-down starts
 * MediaRecorder and a once-a-second tick on the main thread. The tick reports the elapsed seconds
 * and ends the recording at maxDuration, while lifting the finger ends it earlier. The recorder
 * field is non-null only while recording, which keeps a finish from being reported twice.
 */
package com.syvero.toongine.nativeapi.common.media.audio.record.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvero.adapter.R;
import com.syvero.toongine.nativeapi.common.media.audio.record.OnVoiceButtonClickListener;

import java.io.File;
import java.io.IOException;

/**
 * The hold-to-record button: holding records to the file path, releasing keeps the recording,
 * sliding up before releasing cancels it, and the recording stops by itself at the longest
 * duration.
 */
public class PanelVoiceUpCancelView {
    private static final String TAG = "PanelVoiceUpCancelView";
    private static final int WARN_BEFORE_END = 10;

    private final Context context;
    private final String path;
    private final OnVoiceButtonClickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int maxDuration = 60;
    private MediaRecorder recorder;
    private long startTime;
    private TextView button;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Elapsed time is read from the clock rather than counted in ticks, so a late tick
            // still reports the true duration.
            long seconds = seconds();
            if (seconds >= maxDuration) {
                stop();
                // At the limit both the timeout and the finish callbacks are called, in that
                // order, with the same seconds and path.
                listener.onVoiceRecordTimeOut(seconds, path);
                listener.onVoiceRecordFinish(seconds, path);
                return;
            }
            // With maxDuration 60, a tick at 52 seconds has 8 left, which is at most 10, so
            // isTimeout is true; at 49 seconds it is false.
            listener.onVoiceRecording(seconds, maxDuration - seconds <= WARN_BEFORE_END);
            handler.postDelayed(this, 1000);
        }
    };

    public PanelVoiceUpCancelView(Context context, String path, OnVoiceButtonClickListener listener) {
        this.context = context;
        this.path = path;
        this.listener = listener;
    }

    /** The longest recording, in seconds. */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public View obtainView() {
        button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setText(R.string.toongine_hold_to_record);
        button.setOnTouchListener(new View.OnTouchListener() {
            private float downY;
            private boolean cancel;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        cancel = false;
                        start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Cancel is decided again on each move. With a 120 px button, a finger
                        // that went down at y 100 and is now at y 30 has moved up 70, which is
                        // more than 60, so releasing discards; moving back down clears the flag.
                        cancel = downY - event.getY() > v.getHeight() / 2f;
                        button.setText(cancel ? R.string.toongine_release_to_cancel : R.string.toongine_recording);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // recorder is null when start failed or the tick already stopped at the
                        // limit, so the lift reports nothing more.
                        if (recorder != null) {
                            long seconds = seconds();
                            stop();
                            // ACTION_CANCEL always discards, whatever the finger position.
                            if (cancel || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                                new File(path).delete();
                                listener.onVoiceRecordCancel(seconds);
                            } else {
                                listener.onVoiceRecordFinish(seconds, path);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        return button;
    }

    private long seconds() {
        // Integer division truncates, so 1999 ms counts as 1 second.
        return (SystemClock.elapsedRealtime() - startTime) / 1000;
    }

    private void start() {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "can't record", e);
            recorder.release();
            recorder = null;
            return;
        }
        // The clock starts only after recording has really begun.
        startTime = SystemClock.elapsedRealtime();
        button.setText(R.string.toongine_recording);
        listener.onVoiceRecordStart(0);
        handler.postDelayed(tick, 1000);
    }

    private void stop() {
        // Removing the tick first stops any further timeout report; the label is reset even when
        // nothing was recording.
        handler.removeCallbacks(tick);
        button.setText(R.string.toongine_hold_to_record);
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // a recording too short to hold any sound
            Log.w(TAG, "nothing recorded", e);
        }
        recorder.release();
        recorder = null;
    }
}
