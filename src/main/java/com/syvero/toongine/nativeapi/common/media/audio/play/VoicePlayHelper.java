/*
 * Wraps a MediaPlayer that exists only while a file is preparing or playing. play creates the
 * player and prepares it asynchronously; completion, an error or stop releases it and clears the
 * field, and that field is what isPlaying reports.
 */
package com.syvero.toongine.nativeapi.common.media.audio.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one voice file at a time.
 */
public class VoicePlayHelper {
    private static final String TAG = "VoicePlayHelper";

    private MediaPlayer player;

    public VoicePlayHelper(Context context) {
    }

    /** Plays path from its start, stopping what played before; onDone runs when it ends. */
    public void play(final String path, final Runnable onDone) {
        // Stopping first means a second play call releases the earlier player instead of leaving
        // two playing.
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Release comes before onDone, so a callback that checks isPlaying already sees
                // false.
                stop();
                onDone.run();
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "can't play " + path + " (" + what + ", " + extra + ")");
                stop();
                onDone.run();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener, and onDone runs once.
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            Log.w(TAG, "can't play " + path, e);
            stop();
            // On this path onDone runs before play returns.
            onDone.run();
        }
    }

    public boolean isPlaying() {
        return player != null;
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
