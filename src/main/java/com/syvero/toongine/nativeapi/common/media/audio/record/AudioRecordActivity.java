/*
 * Records one voice clip to a path built from the launching intent, lets the user play it back,
 * and on save posts the clip's name and duration on a global event bus before closing.
 * initializationIntent packs the directory, file name and maximum duration; onCreate reads them
 * back, builds the recording panel around that path, and wires the cancel and save buttons. The
 * panel reports through a listener whose callbacks toggle the save button and add a playback view
 * once a clip of nonzero length finishes. Unless save was pressed, onDestroy deletes the recorded
 * file.
 */
package com.syvero.toongine.nativeapi.common.media.audio.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.adapter.R;
import com.syvero.toongine.common.utils.ScreenUtil;
import com.syvero.toongine.nativeapi.common.media.audio.play.VoicePlayHelper;
import com.syvero.toongine.nativeapi.common.media.audio.record.view.PanelVoiceUpCancelView;
import com.syvero.toongine.nativeapi.common.media.audio.record.view.VoicePlayView;
import com.syvero.toongine.utils.FileHelper;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.event.bean.GlobalBean;
import com.syvero.toongine.utils.event.bean.Value;
import com.syvero.tutils.TAppManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioRecordActivity extends AppCompatActivity {

    public static final String AUDIO_RECORD_FILENAME = "AUDIO_RECORD_FILENAME";
    public static final String AUDIO_RECORD_FILEPATH = "AUDIO_RECORD_FILEPATH";
    public static final String AUDIO_RECORD_MAXDURATION = "AUDIO_RECORD_MAXDURATION";
    /**
     * Used when the intent carries no maximum-duration extra.
     */
    public static final int AUDIO_RECORD_DEFAULTDURATION = 60;
    private static final float AUDIO_PLAYVIEW_PX = 15;
    private static final int AUDIO_PLAYVIEWBOTTOM_PX = 0;
    private static final String TAG = "AudioRecordActivity";
    private String filePath;

    protected RelativeLayout uploadingView;

    protected LinearLayout linearLayout;

    protected RelativeLayout relativeLayout;

    protected TextView cancelAudio;

    protected TextView saveAudio;

    private int maxDuration;

    /**
     * Stays 0 until a clip finishes; it is sent as "duration" on save.
     */
    private long audioDuration = 0;
    private static final int START_CURRENTTIME = 0;
    private String fileName;

    /**
     * Set only by the save button and read in onDestroy to decide whether the file is kept.
     */
    private boolean isSave;

    protected VoicePlayHelper voicePlayHelper;

    protected VoicePlayView voicePlayView;

    /**
     * Directory plus separator plus name, e.g. "/x/rec" and "a.amr" give "/x/rec/a.amr"; a missing
     * string extra puts the text null into the path.
     */
    private String finalPath;

    /**
     * The three extras set here are the ones getIntentData reads back.
     */
    public static Intent initializationIntent(Activity activity, String savePath, String savefileName, int maxDuration) {
        Intent intent = new Intent(activity, AudioRecordActivity.class);
        intent.putExtra(AUDIO_RECORD_FILEPATH, savePath);
        intent.putExtra(AUDIO_RECORD_FILENAME, savefileName);
        intent.putExtra(AUDIO_RECORD_MAXDURATION, maxDuration);
        return intent;
    }

    public void getIntentData() {
        Intent intent = getIntent();
        fileName = intent.getStringExtra(AUDIO_RECORD_FILENAME);
        filePath = intent.getStringExtra(AUDIO_RECORD_FILEPATH);
        maxDuration = intent.getIntExtra(AUDIO_RECORD_MAXDURATION, AUDIO_RECORD_DEFAULTDURATION);
        finalPath = filePath + File.separator + fileName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toongine_activity_audiorecord);
        TAppManager.pushActivityStack(this);
        // Must run before initView, because the recording panel is built with finalPath and
        // maxDuration.
        getIntentData();
        initView();
        initListren();
    }

    private void initView() {
        linearLayout = (LinearLayout) findViewById(R.id.toongine_audiorecoder_voiceitem);
        relativeLayout = (RelativeLayout) findViewById(R.id.toogine_audiorecoder_start);
        cancelAudio = (TextView) findViewById(R.id.toongine_audiorecoder_cancle);
        saveAudio = (TextView) findViewById(R.id.toongine_audiorecoder_save);
        uploadingView = (RelativeLayout) findViewById(R.id.toogine_audiorecoder_uploading);
        voicePlayHelper = new VoicePlayHelper(this);
        // The listener field is already set here, because field initializers run when the activity
        // is constructed, before onCreate.
        PanelVoiceUpCancelView panelVoiceUpCancelView = new PanelVoiceUpCancelView(this, finalPath, onVoiceButtonClickListener);
        panelVoiceUpCancelView.setMaxDuration(maxDuration);
        View contentView = panelVoiceUpCancelView.obtainView();
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(contentView);
    }

    private void initListren() {
        cancelAudio.setOnClickListener(v -> {
            finish();
        });

        saveAudio.setOnClickListener(v -> {
            uploadingView.setVisibility(View.VISIBLE);
            // isSave is set before returnData calls finish, so onDestroy keeps the recorded file.
            isSave = true;
            returnData();
        });
    }

    /**
     * Disabling also clears the playback container, so starting a new recording or cancelling
     * removes the previous clip's player.
     */
    private void setSaveAudioStates(boolean isTrue) {
        saveAudio.setClickable(isTrue);
        if (isTrue) {
            saveAudio.setTextColor(getResources().getColor(R.color.c2));
        } else {
            linearLayout.removeAllViews();
            saveAudio.setTextColor(getResources().getColor(R.color.c7));
        }
    }

    private void addView(String voiceId, int duration) {

        voicePlayView = new VoicePlayView(this);
        voicePlayView.setVoice(voiceId, duration);
        voicePlayView.setPadding(ScreenUtil.px2dp(AUDIO_PLAYVIEW_PX), ScreenUtil.px2dp(AUDIO_PLAYVIEW_PX),
                ScreenUtil.px2dp(AUDIO_PLAYVIEW_PX), AUDIO_PLAYVIEWBOTTOM_PX);
        linearLayout.addView(voicePlayView);
    }

    /**
     * Only start, cancel and finish change the screen; progress and timeout callbacks do nothing.
     */
    OnVoiceButtonClickListener onVoiceButtonClickListener = new OnVoiceButtonClickListener() {


        @Override
        public void onVoiceRecording(long voiceDuration, boolean isTimeout) {

        }

        @Override
        public void onVoiceRecordCancel(long voiceDuration) {
            setSaveAudioStates(false);
        }

        @Override
        public void onVoiceRecordFinish(long voiceDuration, String voicePath) {
            // A zero-length clip is handled like a cancel: save stays disabled and no player is
            // added.
            if (voiceDuration == 0) {
                setSaveAudioStates(false);
                return;
            }
            audioDuration = voiceDuration;
            setSaveAudioStates(true);
            // The long duration is narrowed to int for the play view.
            addView(voicePath, (int) voiceDuration);
        }

        @Override
        public void onVoiceRecordStart(long voiceDuration) {
            setSaveAudioStates(false);
        }

        @Override
        public void onVoiceRecordTimeOut(long voiceDuration, String voicePath) {
        }
    };

    /**
     * Stops the playback view, if a clip was added, so audio does not keep playing after the
     * screen closes.
     */
    private void stopRecord() {
        if (voicePlayView != null) {
            voicePlayView.stop();
        }
    }

    private void returnData() {
        stopRecord();
        JSONObject json = new JSONObject();
        try {
            // "path" carries the value FileHelper.getFileNameFormUrl derives from finalPath, not
            // the full path.
            json.put("path", FileHelper.getFileNameFormUrl(finalPath));
            json.put("duration", audioDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Subscribers receive the JSON as a string inside the bean; finish follows, so onDestroy
        // runs with isSave already true.
        GlobalEventBus.post(new GlobalBean(900, new Value(0,
                "msg-success", json.toString())));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving by cancel, back or any other route without saving deletes whatever was recorded
        // at finalPath.
        if (!isSave) {
            FileHelper.delPath(finalPath);
        }
        super.onDestroy();
    }

}
