/*
 * Shows one voice attachment in a RecyclerView list and toggles its playback on tap. Each bind
 * reads the voice body's status to pick the play or pause icon and the Lottie animation state,
 * then wires a bubble tap to playAudio. playAudio creates one VoicePlayHelper per holder on first
 * use, then flips the body's status between 1 and 3 before starting or stopping playback. The
 * finish callback resets the body that was last started. onBackPress stops playback when the page
 * is left. Deletion is reported through a listener set with setTopicItemDelListener.
 */
package com.garlatro.email.sender.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.email.t.message.R;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.VoicePlayHelper;
import com.garlatro.email.sender.OnItemDeleteClick;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.TopicBody;
import com.syvero.tutils.ThemeConfigUtil;

public class TmailAudioHolder extends TmailHolder<TopicBody.TopicContentBody> {
    private ImageView mVoiceStatusIconImg;
    private LottieAnimationView mVoiceIconImg;
    private TextView mVoiceTimeTxt;
    /**
     * Created by the first playAudio call and then kept; it is null until then, which onBackPress
     * checks before stopping.
     */
    private VoicePlayHelper mVoicePlayHelper;
    private FrameLayout mVoiceWidthLayout;
    private ImageView mDeleteIconImg;
    private OnItemDeleteClick mDelClickListener;
    /**
     * The body most recently started by playAudio; the finish callback marks it stopped, since
     * that callback receives no body of its own.
     */
    private CommonBody.VoiceBody mPlayingVoiceBody;

    public TmailAudioHolder(View itemView) {
        super(itemView);
        mVoiceWidthLayout = itemView.findViewById(R.id.email_item_audio_layout);
        mVoiceStatusIconImg = itemView.findViewById(R.id.email_item_audio_play);
        mVoiceIconImg = itemView.findViewById(R.id.email_item_audio_lottie);
        mVoiceTimeTxt = itemView.findViewById(R.id.email_item_audio_time);
        mDeleteIconImg = itemView.findViewById(R.id.email_item_audio_cut);
        // Must run after mVoiceWidthLayout is found, because initSkin reads that view's context.
        initSkin();
    }

    public void initSkin() {
        Drawable nightModeDrawable = mVoiceWidthLayout.getContext().getResources().getDrawable(R.drawable.chat_item_right_bg);
        // Tints the bubble background drawable with the theme colour named msg_border_color.
        mVoiceWidthLayout.setBackground(ThemeConfigUtil.getDrawableWithColor(nightModeDrawable, "msg_border_color"));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, TopicBody.TopicContentBody topicContentBody, int flag) {
        // body type 2: voice
        if (topicContentBody == null || topicContentBody.getBodyType() != MsgConstants.MsgType.MSG_VOICE) {
            // Null content, or any body type other than voice, leaves the views as they were, so
            // the cast below only ever sees a voice body.
            return;
        }
        CommonBody.VoiceBody voiceBody = (CommonBody.VoiceBody) topicContentBody.getBody();

        // Listeners are replaced on every bind so they capture the current holder and body, not
        // those of an item this view showed before recycling.
        mDeleteIconImg.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View view) {
                if (mDelClickListener != null) {
                    // Reports the adapter position less one, so position 3 is passed as 2; the
                    // delete icon itself is passed as the anchor view.
                    mDelClickListener.onDeleteClick(mDeleteIconImg, holder.getAdapterPosition() - 1);
                }
            }
        });
        mVoiceWidthLayout.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View view) {
                playAudio(view.getContext(), voiceBody);
            }
        });
        // Shows the duration followed by two apostrophes, so a time of 12 shows as 12''.
        mVoiceTimeTxt.setText(voiceBody.getTime() + "''");
        // Restores the visual state on rebind: a body still at status 1 gets the pause icon and a
        // running animation; any other value gets the play icon with the animation rewound to
        // frame 0.
        if (voiceBody.getStatus() == 1) {
            mVoiceStatusIconImg.setImageResource(R.drawable.item_voice_pause_right_icon);
            mVoiceIconImg.playAnimation();
        } else {
            mVoiceStatusIconImg.setImageResource(R.drawable.item_voice_play_right_icon);
            mVoiceIconImg.setFrame(0);
            mVoiceIconImg.cancelAnimation();
        }
    }

    public void setTopicItemDelListener(OnItemDeleteClick deleteListener) {
        this.mDelClickListener = deleteListener;
    }

    @Override
    public boolean onBackPress() {
        // Unregisters before stopping so playback ends when the page goes back; the helper field
        // itself stays set.
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.unRegisterListener();
            mVoicePlayHelper.stopVoice();
        }
        if (mVoiceIconImg != null) {
            mVoiceIconImg.setFrame(0);
            mVoiceIconImg.cancelAnimation();
        }
        // The return value comes from the base holder.
        return super.onBackPress();
    }

    private void playAudio(Context context, CommonBody.VoiceBody voiceBody) {
        Activity activity = ChatUtils.getActivity(context);
        // Without an Activity the helper cannot be built, so the tap is ignored.
        if (voiceBody == null || activity == null) {
            return;
        }
        // The helper and its callbacks are set up only once; later taps reuse them.
        if (mVoicePlayHelper == null) {
            mVoicePlayHelper = new VoicePlayHelper(activity);
            mVoicePlayHelper.registerListener();
            mVoicePlayHelper.setOnVoiceFinishListener(new VoicePlayHelper.OnVoiceFinishListener() {
                @Override
                public void onStart() {
                    //播放已在其他地方调用
                }


                @Override
                public void onFinish() {
                    // Marks the last started body as stopped, so a later bind or tap treats it as
                    // not playing.
                    if (mPlayingVoiceBody != null) {
                        mPlayingVoiceBody.setStatus(3);
                    }
                    // Resets this holder's views to the play icon and the rewound animation.
                    if (mVoiceStatusIconImg != null && mVoiceIconImg != null) {
                        mVoiceStatusIconImg.setImageResource(R.drawable.item_voice_play_right_icon);
                        mVoiceIconImg.setFrame(0);
                        mVoiceIconImg.cancelAnimation();
                    }
                }

                @Override
                public void onError() {
                    //播放报错，不作提示
                }
            });
        }
        // status 1: playing, 3: stopped
        if (voiceBody.getStatus() == 1) {
            // A tap on a playing body stops it: the UI is rewound first, then the status becomes 3
            // and the helper stops.
            mVoiceStatusIconImg.setImageResource(R.drawable.item_voice_play_right_icon);
            mVoiceIconImg.setFrame(0);
            mVoiceIconImg.cancelAnimation();
            voiceBody.setStatus(3);
            mVoicePlayHelper.stopVoice();
        } else {
            // Any other status starts playback: the body is marked 1 and remembered for the finish
            // callback, then the helper plays the file at its local path.
            mVoiceStatusIconImg.setImageResource(R.drawable.item_voice_pause_right_icon);
            mVoiceIconImg.playAnimation();
            voiceBody.setStatus(1);
            mPlayingVoiceBody = voiceBody;
            mVoicePlayHelper.startVoice(voiceBody.getLocalPath());
        }
    }
}
