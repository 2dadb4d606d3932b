package com.garlatro.inputtablet;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.garlatro.base.config.CommonConfig;

import java.io.File;
import java.io.IOException;

/**
 * Records the voice message of the input bar into an AMR file. The prompt the user sees while
 * holding the voice button is the touch view's VoiceRecordPop; this window itself is never shown.
 * recordMedia types: 1 start, 2 stop and hand the file on, 3 cancel, 4 stop without keeping.
 */
public class PanelVoicePopWindow extends PopupWindow {

    /** Failure codes for OnVoiceRecordListener.onVoiceRecordFail. */
    public static final int FAIL_NO_STORAGE = -1;
    public static final int FAIL_RECORD = -2;

    public interface OnVoiceRecordListener {
        void startVoiceRecord();

        void stopVoiceRecord();

        void onVoiceRecordSuccess(String voicePath, long duration);

        void onVoiceRecordFail(int code);
    }

    private OnVoiceRecordListener mListener;

    private MediaRecorder mRecorder;

    private String mVoicePath;

    public PanelVoicePopWindow(Context context) {
        super(context);
    }

    public void setOnVoiceRecordListener(OnVoiceRecordListener listener) {
        mListener = listener;
    }

    public void dismissPop() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * duration is the length in seconds the touch view counted (type 2). voicePath names the file to
     * record into (type 1); null picks a new file in the voice cache.
     */
    public void recordMedia(int type, long duration, String voicePath) throws IOException {
        switch (type) {
            case 1:
                start(voicePath);
                break;
            case 2:
                boolean recorded = stop();
                if (recorded && duration >= 1) {
                    String path = mVoicePath;
                    mVoicePath = null;
                    if (mListener != null) {
                        mListener.onVoiceRecordSuccess(path, duration);
                    }
                } else {
                    discard();
                }
                break;
            case 3:
            case 4:
                stop();
                discard();
                break;
            default:
                break;
        }
    }

    private void start(String voicePath) throws IOException {
        stop();
        File file = TextUtils.isEmpty(voicePath)
                ? new File(CommonConfig.Tmail_File_Path.DIR_APP_CACHE_VOICE, System.currentTimeMillis() + ".amr")
                : new File(voicePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            fail(FAIL_NO_STORAGE);
            return;
        }
        mVoicePath = file.getAbsolutePath();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(mVoicePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            fail(FAIL_RECORD);
            return;
        }
        mRecorder = recorder;
        if (mListener != null) {
            mListener.startVoiceRecord();
        }
    }

    /** Stops a running recording; true if one was running and ended well. */
    private boolean stop() {
        if (mRecorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        mRecorder.release();
        mRecorder = null;
        return ok;
    }

    /** Drops the recorded file and the message shown for it while recording. */
    private void discard() {
        if (!TextUtils.isEmpty(mVoicePath)) {
            new File(mVoicePath).delete();
            mVoicePath = null;
        }
        if (mListener != null) {
            mListener.stopVoiceRecord();
        }
    }

    private void fail(int code) {
        if (mListener != null) {
            mListener.onVoiceRecordFail(code);
        }
    }
}
