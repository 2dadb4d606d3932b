/*
 * Plays a local voice file through VoicePlayHelper, with a play/pause button, a seek bar, and
 * elapsed and total time labels. setVoicePath with an existing file creates the helper; its
 * prepare callback sets the total time and the seek bar maximum, then notifies IAudioPrepare. When
 * playback starts, a runnable is posted that re-posts itself every 500 ms while playing, moving
 * the bar and the elapsed label. Dragging the bar pauses and seeks. Releasing it resumes playback,
 * or resets when released at the end.
 */
package com.garlatro.chat.customviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.utils.VoicePlayHelper;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;

import java.io.File;

public class ChatAudioPlayView extends LinearLayout {

    private TextView mProgressTime;
    private TextView mTotalTime;
    private SeekBar mVoiceProgress;
    private ImageView mVoicePlay;
    private int mVoiceTime;
    private String mVoicePath;
    private VoicePlayHelper mVoicePlayHelper;

    /**
     * A Handler built without a Looper binds to the creating thread's looper, which is the UI
     * thread for a view, so the runnable updates views there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler();

    public ChatAudioPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ChatAudioPlayView(Context context) {
        this(context, null);
    }

    public ChatAudioPlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.chat_audio_play_view, this, true);
        mVoicePlay = (ImageView) view.findViewById(R.id.voice_play);
        mProgressTime = (TextView) view.findViewById(R.id.voice_progress_time);
        mTotalTime = (TextView) view.findViewById(R.id.voice_total_time);
        mVoiceProgress = (SeekBar) view.findViewById(R.id.voice_progress);

        //自适应宽度
        LayoutParams params = (LayoutParams) mVoiceProgress.getLayoutParams();
        // The seek bar is two thirds of the screen width; for example, 1080 px gives 720.
        params.width = ScreenUtil.widthPixels * 2 / 3;
        mVoiceProgress.setLayoutParams(params);

        initEvent();
    }

    private void initEvent(){
        mVoicePlay.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View view) {
                startPlay();
            }
        });

        mVoiceProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from mProcessRunnable also reach this callback
                // with fromUser false, and those must not trigger a seek.
                if (fromUser) {
                    if (mVoicePlayHelper == null) {
                        LogUtils.i("ChatVoicePlayView", "onProgressChanged() -- >mVoicePlayHelper is null");
                        return;
                    }

                    // Pausing during the drag stops mProcessRunnable from re-posting, since it
                    // checks isPlaying. This keeps the bar from being moved under the finger.
                    if (mVoicePlayHelper.isPlaying()) {
                        mVoicePlayHelper.pause();
                    }

                    mVoicePlayHelper.seekTo(progress);
                    mProgressTime.setText(secondsToStr(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mVoicePlayHelper == null) {
                    LogUtils.i("ChatVoicePlayView", "onStopTrackingTouch() -- >mVoicePlayHelper is null");
                    return;
                }

                // Releasing at the maximum, where progress equals the duration, calls finish: it
                // resets the icon and rewinds. Otherwise a paused helper is resumed through
                // startPlay, which also switches to the pause icon.
                if (seekBar.getProgress() == mVoiceTime) {
                    finish();
                    return;
                }
                if (!mVoicePlayHelper.isPlaying()) {
                    startPlay();
                }
            }
        });
    }

    public void setVoicePath(String path){
        mVoicePath = path;
        voicePrepare();
    }

    public void setAudioPrepare(IAudioPrepare audioPrepare) {
        this.mAudioPrepare = audioPrepare;
    }

    private IAudioPrepare mAudioPrepare;

    private void voicePrepare() {
        // With an empty path or a missing file no helper is created, so startPlay, isPlaying,
        // pausePlay and stopMusic stay no-ops.
        if (TextUtils.isEmpty(mVoicePath) || !new File(mVoicePath).exists()) {
            return;
        }

        // The cast requires the view to be hosted with an Activity as its context.
        mVoicePlayHelper = new VoicePlayHelper((Activity) getContext());
        mVoicePlayHelper.setOnVoicePrepareListener(new VoicePlayHelper.OnVoicePrepareListener() {
            @Override
            public void onPrepareListener(MediaPlayer player) {
                if (player != null) {
                    // MediaPlayer.getDuration returns milliseconds, and the seek bar maximum uses
                    // the same value, so every progress value here is in milliseconds.
                    mVoiceTime = player.getDuration();
                    mTotalTime.setText(secondsToStr(mVoiceTime));
                    mProgressTime.setText("00:00");
                    mVoiceProgress.setMax(mVoiceTime);
                    if (mAudioPrepare != null) {
                        mAudioPrepare.onPrepare();
                    }
                }
            }
        });
        mVoicePlayHelper.setOnVoiceFinishListener(new VoicePlayHelper.OnVoiceFinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
            @Override
            public void onStart() {
                // Starts the progress loop. The runnable keeps re-posting itself only while the
                // helper reports that it is playing.
                mHandler.post(mProcessRunnable);
            }

            @Override
            public void onError() {
                // An error only resets the icon; the progress loop ends by itself once isPlaying
                // turns false.
                resetUI();
                ToastUtil.showTextViewPrompt(R.string.audio_play_tip);
            }
        });
    }

    private void finish() {
        resetUI();
        if (mVoicePlayHelper != null) {
            // Rewinds the helper to position 0 after the icon is reset.
            mVoicePlayHelper.seekTo(0);
        }
    }

    private void resetUI(){
        mVoicePlay.setImageResource(R.drawable.voice_play);
    }

    public void startPlay() {
        if (TextUtils.isEmpty(mVoicePath) || mVoicePlayHelper == null){
            return;
        }

        // Works as a toggle: while playing it pauses and shows the play icon; otherwise it shows
        // the pause icon and starts the voice file.
        if (mVoicePlayHelper.isPlaying()) {
            mVoicePlay.setImageResource(R.drawable.voice_play);
            mVoicePlayHelper.pause();
        } else {
            mVoicePlay.setImageResource(R.drawable.voice_pause);
            mVoicePlayHelper.startVoice(mVoicePath);
        }
    }

    public boolean isPlaying() {
        if(mVoicePlayHelper == null){
            return false;
        }
        return mVoicePlayHelper.isPlaying();
    }

    public void stopMusic() {
        if (mVoicePlayHelper != null) {
            resetUI();
            mVoicePlayHelper.stopVoice();
            // Only stopMusic removes the pending runnable. pausePlay relies on the runnable's own
            // isPlaying check to stop the loop.
            mHandler.removeCallbacks(mProcessRunnable);
        }
    }

    public void pausePlay() {
        if (mVoicePlayHelper != null) {
            resetUI();
            mVoicePlayHelper.pause();
        }
    }

    private Runnable mProcessRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVoicePlayHelper == null) {
                LogUtils.i("ChatVoicePlayView", "mVoicePlayHelper is null");
                return;
            }
            try {
                if (mVoicePlayHelper.isPlaying()) {
                    mHandler.postDelayed(this, 500);
                    // The position is clamped to the duration; for example, 12030 with a 12000
                    // duration gives 12000.
                    int position = mVoicePlayHelper.getCurrentPosition() > mVoiceTime ? mVoiceTime : mVoicePlayHelper.getCurrentPosition();
                    mProgressTime.setText(secondsToStr(position));
                    mVoiceProgress.setProgress(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private String secondsToStr(long time) {
        // Adding 999 ms before the integer division rounds any partial second up. For example, 0
        // gives "00:00", 1 gives "00:01", and 61001 becomes 62000, which is 62 s or "01:02".
        time = time+999L;
        int seconds = (int) time / 1000;
        int minute = seconds / 60;
        int second = seconds % 60;
        return String.format("%02d:%02d", minute, second);
    }

    public interface IAudioPrepare {
        void onPrepare();
    }
}
