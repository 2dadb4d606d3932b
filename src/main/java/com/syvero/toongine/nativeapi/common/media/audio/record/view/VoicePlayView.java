/*
 * A text view that plays a recorded voice on tap and stops it on the next tap, through a
 * VoicePlayHelper it owns. Its label is always the duration in seconds after a prefix that tells
 * whether playback is running, and setVoice must be called before the first tap so there is a path
 * to play.
 */
package com.syvero.toongine.nativeapi.common.media.audio.record.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.syvero.toongine.nativeapi.common.media.audio.play.VoicePlayHelper;

/**
 * A recorded voice with its length: a tap plays it, another tap stops it.
 */
public class VoicePlayView extends TextView {
    private final VoicePlayHelper helper;
    private String path;
    private int duration;

    public VoicePlayView(Context context) {
        super(context);
        helper = new VoicePlayHelper(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper's own state decides the toggle, so a voice that ended by itself
                // counts as stopped on the next tap.
                if (helper.isPlaying()) {
                    stop();
                } else {
                    // The runnable resets the label when the helper calls it, so the view shows
                    // idle again without a second tap.
                    helper.play(path, new Runnable() {
                        @Override
                        public void run() {
                            show(false);
                        }
                    });
                    show(true);
                }
            }
        });
    }

    /** path of the voice and its length in seconds. */
    public void setVoice(String path, int duration) {
        this.path = path;
        this.duration = duration;
        show(false);
    }

    public void stop() {
        helper.stop();
        show(false);
    }

    private void show(boolean playing) {
        // For a duration of 12 the label is the prefix followed by 12"; the first prefix is used
        // while playing and the second otherwise.
        setText((playing ? "\u25A0 " : "\u25B6 ") + duration + "\"");
    }
}
