/*
 * A process-wide singleton that plays the device's default notification sound for both the sent
 * and the received message prompt, and vibrates briefly for new messages.
 */
package com.garlatro.module.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

/**
 * Plays the prompts for sent and received messages and vibrates for new ones.
 */
public final class SoundManager {

    private static final long VIBRATE_MS = 200;
    private static final SoundManager INSTANCE = new SoundManager();

    private SoundManager() {
    }

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    public void playPromitSendMsgVoice(Context context) {
        play(context, RingtoneManager.TYPE_NOTIFICATION);
    }

    public void playPromitReceMsgVoice(Context context) {
        play(context, RingtoneManager.TYPE_NOTIFICATION);
    }

    public void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration is skipped when there is no vibrator service or the device has no vibrator;
        // otherwise it runs for VIBRATE_MS, 200 ms.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VIBRATE_MS);
        }
    }

    private void play(Context context, int type) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(type));
        // A null ringtone, when none could be made for the default uri, plays nothing.
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
