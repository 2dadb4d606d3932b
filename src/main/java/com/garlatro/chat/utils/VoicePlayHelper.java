/*
 * Wraps a MediaPlayer that is created fresh in each startVoice and released on completion, error,
 * stop or failed set-up, so at most one player exists. Playback is asynchronous: prepareAsync
 * leads to onPrepared, where the prepare listener sees the player before it starts, then the
 * finish listener hears onStart and later onFinish or onError. Once the sensor listener is
 * registered, new players use the voice-call stream and sensor readings switch audio mode and
 * speakerphone; unRegisterListener restores normal mode with the speaker on.
 */
package com.garlatro.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice message at a time. While its listener is registered, the proximity sensor
 * switches the sound to the earpiece when the phone is held to the ear, and back to the speaker.
 */
public class VoicePlayHelper implements SensorEventListener {

    public interface OnVoiceFinishListener {
        void onStart();

        void onFinish();

        void onError();
    }

    public interface OnVoicePrepareListener {
        void onPrepareListener(MediaPlayer player);
    }

    private final AudioManager mAudioManager;
    private final SensorManager mSensorManager;
    private final Sensor mProximity;
    private MediaPlayer mPlayer;
    private OnVoiceFinishListener mFinishListener;
    private OnVoicePrepareListener mPrepareListener;
    /**
     * True only when registration succeeded; it is read when a player is created, so registering
     * later does not change a player already playing.
     */
    private boolean mSensorRegistered;

    public VoicePlayHelper(Activity activity) {
        Context context = activity.getApplicationContext();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the device has no proximity sensor; registerListener and onSensorChanged then
        // do nothing.
        mProximity = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void setOnVoiceFinishListener(OnVoiceFinishListener listener) {
        mFinishListener = listener;
    }

    public void setOnVoicePrepareListener(OnVoicePrepareListener listener) {
        mPrepareListener = listener;
    }

    /** Plays the file (or URL) from the start, stopping what was playing. */
    public void startVoice(String path) {
        // Releasing any previous player first keeps two voices from playing at once.
        stopVoice();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(mSensorRegistered ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (mPrepareListener != null) {
                    mPrepareListener.onPrepareListener(player);
                }
                // The prepare listener runs before start, so whatever it does to the player
                // happens before playback begins.
                player.start();
                if (mFinishListener != null) {
                    mFinishListener.onStart();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // The player is released before onFinish, so the listener sees isPlaying false and
                // getCurrentPosition 0.
                release();
                if (mFinishListener != null) {
                    mFinishListener.onFinish();
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                release();
                if (mFinishListener != null) {
                    mFinishListener.onError();
                }
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // A bad path or state fails synchronously; it is reported through onError just like an
            // asynchronous error.
            release();
            if (mFinishListener != null) {
                mFinishListener.onError();
            }
        }
    }

    public void stopVoice() {
        if (mPlayer != null) {
            try {
                // stop throws IllegalStateException while the player is idle or preparing; release
                // follows regardless.
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            release();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
        }
    }

    public boolean isPlaying() {
        try {
            // isPlaying can throw in some player states; that counts as not playing.
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void seekTo(int millis) {
        if (mPlayer != null) {
            mPlayer.seekTo(millis);
        }
    }

    public int getCurrentPosition() {
        // 0 when no player exists, e.g. after completion or an error.
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public void registerListener() {
        if (mSensorManager != null && mProximity != null) {
            // The flag stays false when the system refuses the registration.
            mSensorRegistered = mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterListener() {
        // The flag drops first so the next player uses the music stream; the mode is reset because
        // onSensorChanged may have left communication mode with the speaker off.
        mSensorRegistered = false;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(true);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mAudioManager == null || mProximity == null) {
            return;
        }
        // Any reading below the sensor's maximum range counts as near, e.g. 0 cm on a sensor whose
        // maximum is 5 cm.
        boolean near = event.values[0] < mProximity.getMaximumRange();
        mAudioManager.setMode(near ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(!near);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            // Nulling the field makes stopVoice, pause, seekTo and the getters treat the helper as
            // idle.
            mPlayer = null;
        }
    }
}
