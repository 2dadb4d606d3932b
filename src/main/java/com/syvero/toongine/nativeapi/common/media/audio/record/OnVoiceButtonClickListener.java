package com.syvero.toongine.nativeapi.common.media.audio.record;

/**
 * What the hold-to-record button reports; durations are in seconds.
 */
public interface OnVoiceButtonClickListener {

    void onVoiceRecordStart(long voiceDuration);

    /** Once a second while recording; isTimeout when the limit is near. */
    void onVoiceRecording(long voiceDuration, boolean isTimeout);

    void onVoiceRecordCancel(long voiceDuration);

    void onVoiceRecordFinish(long voiceDuration, String voicePath);

    void onVoiceRecordTimeOut(long voiceDuration, String voicePath);
}
