/*
 * Shows a single full-screen TextView whose label follows VoicePlayHelper's state. onCreate reads
 * the URL from the intent and starts playback at once, and each tap either stops or restarts it.
 * The helper calls showState back when playback ends or fails, and onDestroy releases the player.
 */
package com.syvero.toongine.nativeapi.common.media.audio.play;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import com.syvero.adapter.R;

/**
 * Plays the audio at url (a file path or a web address) once; tapping the page plays it again or
 * stops it, and leaving the page stops it.
 */
public class AudioMediaActivity extends AppCompatActivity {

    public static final String AUDIO_MEDIA_URL = "AUDIO_MEDIA_URL";

    private VoicePlayHelper mPlayer;
    private String mUrl;
    private TextView mStateView;

    /**
     * Callers start this activity with the returned intent; the URL travels as the AUDIO_MEDIA_URL
     * extra.
     */
    public static Intent initializationIntent(Activity activity, String url) {
        Intent intent = new Intent(activity, AudioMediaActivity.class);
        intent.putExtra(AUDIO_MEDIA_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra(AUDIO_MEDIA_URL);
        mStateView = new TextView(this);
        mStateView.setGravity(Gravity.CENTER);
        mStateView.setTextSize(18);
        mStateView.setOnClickListener(v -> {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                showState();
            } else {
                play();
            }
        });
        setContentView(mStateView);
        // The title is the URL's last path segment, for example a.amr for /voice/a.amr; a missing
        // URL is parsed as an empty string, so Uri.parse is never given null.
        setTitle(Uri.parse(mUrl == null ? "" : mUrl).getLastPathSegment());
        mPlayer = new VoicePlayHelper(this);
        play();
    }

    private void play() {
        mPlayer.play(mUrl, this::showState);
        // Runs right after play, so the label already reads as playing while the player is still
        // preparing.
        showState();
    }

    private void showState() {
        mStateView.setText(mPlayer.isPlaying() ? R.string.toongine_media_playing : R.string.toongine_media_play);
    }

    @Override
    protected void onDestroy() {
        mPlayer.stop();
        super.onDestroy();
    }
}
