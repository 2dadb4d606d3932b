/*
 * Renders one voice chat message as a bubble: it inflates a received (left) or sent (right)
 * layout, tints the bubble from the theme, and widens it logarithmically with the clip length. It
 * then shows the duration, an unplayed marker and a Lottie or blinking state taken from the body
 * status. showChatMessageView binds the body and then runs fillView. Attaching registers an error
 * callback for a tracked upload of the clip's local path, and detaching removes it. The callback
 * only reacts to detailed failures, by showing an error dialog.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.email.t.message.R;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.utils.dialog.ChatErrorDialog;
import com.garlatro.module.utils.icloud.ChatAttachmentManager;
import com.garlatro.module.utils.icloud.FileTransferCallback;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.chat.ICloudManager;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

public class MessageVoiceItem extends MessageBaseItemFactory {

    private ImageView mVoiceStatusIconImg;
    private LottieAnimationView mVoiceIconImg;
    private TextView mVoiceTimeTxt;
    private FrameLayout mVoiceWidthLayout;
    private CommonBody.VoiceBody mVoiceBody;
    private TextView mUnPlayTxt;

    public MessageVoiceItem(Context context) {
        super(context, null, 0);
    }

    public MessageVoiceItem(Context context, ChatActionListener chatActionListener, int chatListType) {
        super(context, chatActionListener, chatListType);
    }

    @Override
    protected View buildItemView(final ViewGroup parent) {
        View view;
        if (mListType == -1) {// 接收
            view = View.inflate(mContext, R.layout.item_chat_voice_left, parent);
            mVoiceStatusIconImg = (ImageView) view.findViewById(R.id.img_voice_status_icon_left);
            mVoiceIconImg = (LottieAnimationView) view.findViewById(R.id.img_voiceicon_left);
            mVoiceTimeTxt = (TextView) view.findViewById(R.id.txt_voicetime_left);
            mVoiceWidthLayout = (FrameLayout) view.findViewById(R.id.rl_layout_voice_left);
            mUnPlayTxt = (TextView) view.findViewById(R.id.txt_unplay);
        } else {// 发送
            view = View.inflate(mContext, R.layout.item_chat_voice_right, parent);
            mVoiceStatusIconImg = (ImageView) view.findViewById(R.id.img_voice_status_icon_right);
            mVoiceIconImg = (LottieAnimationView) view.findViewById(R.id.img_voiceicon_right);
            mVoiceTimeTxt = (TextView) view.findViewById(R.id.txt_voicetime_right);
            mVoiceWidthLayout = (FrameLayout) view.findViewById(R.id.rl_layout_voice_right);
        }

        // Only list type 1 gets the right-hand bubble colours. The one-argument constructor's type
        // 0 inflates the right layout but takes the left background.
        initSkin(mListType == 1);
        return view;
    }

    /**
     * On any exception the failure is logged and the layout keeps its inflated background.
     */
    private void initSkin(boolean isSelf) {
        try {
            Drawable bgDrawable;
            String themeKey;
            if (isSelf) {// 右侧bubble
                bgDrawable = mContext.getResources().getDrawable(R.drawable.chat_item_right_bg);
                themeKey = "msg_bg_owner_color";
            } else {
                bgDrawable = mContext.getResources().getDrawable(R.drawable.chat_item_left_bg);
                themeKey = "msg_bg_main_color";
            }
            mVoiceWidthLayout.setBackground(ThemeConfigUtil.getDrawableWithColor(bgDrawable, themeKey));
        } catch (Exception e) {
            LogUtils.w("MessageVoiceItem", "initSkin is failed");
        }
    }

    @Override
    protected void showChatMessageView(CTNMessage chatMessage) {
        // mVoiceBody must be set before fillView, because showVoice and showVoiceAnimation both
        // return early without it.
        mVoiceBody = (CommonBody.VoiceBody) chatMessage.getMsgBody();
        fillView();
    }

    @Override
    protected void setItemViewListener() {
        mVoiceWidthLayout.setOnClickListener(v -> {
            if (mChatActionListener != null) {
                mChatActionListener.onPlayVoiceListener(mChatMessageBean);
            }
        });
    }

    private void fillView() {
        setItemViewLongClick(mVoiceWidthLayout);
        showVoice();
        showVoiceAnimation();
    }

    private void showVoiceAnimation() {
        if (mVoiceBody == null) {
            return;
        }
        Drawable drawable = mVoiceIconImg.getDrawable();
        // Status 1 shows the pause icon, stops any blink and plays the Lottie icon. Status 2
        // starts the blink. Every other status shows the play icon and rewinds the Lottie icon to
        // frame 0.
        if (mVoiceBody.getStatus() == 1) {
            mVoiceStatusIconImg.setImageResource(mListType == -1 ?
                    R.drawable.item_voice_pause_left_icon : R.drawable.item_voice_pause_right_icon);
            // The blink is cleared first because it hides the Lottie icon, and cancelTwinkleVoice
            // makes the icon visible again.
            cancelTwinkleVoice();
            mVoiceIconImg.playAnimation();
            if (drawable != null && drawable instanceof AnimationDrawable) {
            }
        } else if (mVoiceBody.getStatus() == 2){
            twinkleVoice();
        }else {
            mVoiceStatusIconImg.setImageResource(mListType == -1 ?
                    R.drawable.item_voice_play_left_icon : R.drawable.item_voice_play_right_icon);
            cancelTwinkleVoice();
            mVoiceIconImg.setFrame(0);
            mVoiceIconImg.cancelAnimation();
            try {
                if (drawable != null && drawable instanceof AnimationDrawable) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a looping three-frame drawable from picIds, 150 ms per frame, for a 450 ms cycle.
     */
    private Drawable createRightAnimation() {
        AnimationDrawable pathAnimationDrawable = new AnimationDrawable();
        String[] picNames = {"m26_1_right", "m26_2_right", "m26_3_right"};
        int[] picIds = {R.drawable.chat_voice_right1, R.drawable.chat_voice_right2, R.drawable.chat_voice_right3};
        for (int i = 0; i < picIds.length; i++) {
            pathAnimationDrawable.addFrame(TAppManager.getContext().getResources().getDrawable(picIds[i]), 150);
        }
        pathAnimationDrawable.setOneShot(false);
        return pathAnimationDrawable;
    }

    private void showVoice() {
        if (mChatMessageBean == null || mVoiceBody == null) {
            return;
        }

        int iconWidthSpac = 24;// 图标间距
        int iconWidthSpac0 = 94;// 基础属性宽
        int iconWidthSpac1 = 190;// 基础属性最大宽

        double n;
        int time = mVoiceBody.getTime();
        if (time != 0) {
            // A sent clip shows its duration only when send status is 1; a received clip shows it
            // whenever the duration is non-zero.
            if (mListType == 1) {
                if (mChatMessageBean.getSendStatus() == 1) {
                    mVoiceTimeTxt.setVisibility(View.VISIBLE);
                    mVoiceTimeTxt.setText(time + "''");
                } else {
                    mVoiceTimeTxt.setVisibility(View.GONE);
                }
            } else {
                mVoiceTimeTxt.setVisibility(View.VISIBLE);
                mVoiceTimeTxt.setText(time + "''");
            }
        } else {
            mVoiceTimeTxt.setVisibility(View.GONE);
        }

        // Clips under 5 seconds keep the 94 dp base width. Otherwise n = log2(max(time/5, 2)), and
        // each whole step adds 24 dp. For example, 5 s gives n=1 and 118 dp, 30 s gives 6 units,
        // log2 ≈ 2.58, ceil 3 and 166 dp, and 100 s gives 214 dp, capped to 190 dp.
        if (time < 5) {
            n = 0;
        } else {
            double dbTime;
            dbTime = time;
            double fiveSecondUnits = dbTime / 5;
            if (fiveSecondUnits < 2) {
                fiveSecondUnits = 2;
            }
            n = Math.log(fiveSecondUnits) / Math.log(2);
        }
        // The ceiling is applied before the dp conversion, so widths grow in 24 dp steps rather
        // than continuously.
        int width = ScreenUtil.dp2px(iconWidthSpac0 + (int) Math.ceil(n) * iconWidthSpac);
        if (width > ScreenUtil.dp2px((float) iconWidthSpac1)) {
            width = ScreenUtil.dp2px((float) iconWidthSpac1);
        }
        // 总高度为40dp
        LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(width, ScreenUtil.dp2px(40f));
        mVoiceWidthLayout.setLayoutParams(llLp);
        // The unplayed marker exists only in the left layout, and it is shown only while the
        // status is 0.
        if (mListType == -1 && mUnPlayTxt != null) {
            if (mVoiceBody.getStatus() == 0) {
                mUnPlayTxt.setVisibility(View.VISIBLE);
            } else {
                mUnPlayTxt.setVisibility(View.GONE);
            }
        }
    }

    private void twinkleVoice() {
        // Received items never blink, so cancelTwinkleVoice returns the same way for them.
        if (mListType == -1) {
            return;
        }
        mVoiceIconImg.setVisibility(View.INVISIBLE);
        // mSendingImg is inherited from the base item and is hidden while the bubble blinks.
        mSendingImg.setVisibility(View.GONE);
        AlphaAnimation animation = new AlphaAnimation(1, 0.2f);
        animation.setDuration(1000);
        animation.setFillAfter(false);
        // It fades between full and 20% opacity, one second each way, reversing indefinitely until
        // cancelTwinkleVoice clears it.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        mVoiceWidthLayout.setAnimation(animation);
        animation.start();
    }

    /**
     * 取消闪烁动画
     */
    private void cancelTwinkleVoice() {
        if (mListType == -1) {
            return;
        }
        // The icon is restored before the animation is cleared, undoing the INVISIBLE set in
        // twinkleVoice.
        mVoiceIconImg.setVisibility(View.VISIBLE);
        if (mVoiceWidthLayout.getAnimation() != null) {
            mVoiceWidthLayout.clearAnimation();
        }
    }

    @Override
    public void onViewAttach() {
        super.onViewAttach();
        if (mVoiceBody != null) {
            registerListener(mVoiceBody);
        }
    }

    @Override
    public void onViewDetach() {
        super.onViewDetach();
        if (mVoiceBody != null) {
            unRegisterListener(mVoiceBody);
        }
    }

    /**
     * Only detailed failures are handled; any other transfer event gets no override here.
     */
    FileTransferCallback callback = new FileTransferCallback() {
        @Override
        public void onDetailFail(int requestId, int errCode, String errMsg) {
            showErrorDialog(errCode, errMsg);
        }
    };

    private void showErrorDialog(int errorCode, String errorMsg){
        ChatErrorDialog errorDialog = ChatErrorDialog.newInstance("Error Code :" + errorCode, errorMsg);
        // mContext must be an Activity; any other Context type makes this cast throw
        // ClassCastException.
        errorDialog.showDialog((Activity) mContext);
    }

    private void registerListener(CommonBody.VoiceBody voiceBody) {
        if (voiceBody == null) {
            LogUtils.i("MessageVoiceItem", "registerListener data is null");
            return;
        }
        // The manager returns -1 when no upload is tracked for this local path, and then no
        // listener is added.
        int iCloudId = ICloudManager.getInstance().getUploadIdentifier(voiceBody.getLocalPath());
        if (iCloudId != -1) {
            ChatAttachmentManager.peekInstance().registerListener(iCloudId, callback);
        }
    }

    private void unRegisterListener(CommonBody.VoiceBody voiceBody) {
        if (voiceBody == null) {
            LogUtils.i("MessageVoiceItem", "unRegisterListener data is null");
            return;
        }
        // The identifier is looked up again from the currently bound body, so it matches
        // registration only if the local path has not changed since attach.
        int iCloudId = ICloudManager.getInstance().getUploadIdentifier(mVoiceBody.getLocalPath());
        if (iCloudId != -1) {
            ChatAttachmentManager.peekInstance().unRegisterListener(iCloudId, callback);
        }
    }
}
