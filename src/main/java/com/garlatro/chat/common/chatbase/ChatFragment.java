/*
 * Runs a chat screen: it builds the navigation bar and the message input area, creates a
 * ChatPresenter and passes input panel events, voice recording callbacks, permission results,
 * activity results and navigation clicks on to it. Arguments read in initDataFromFront (or values
 * set through initIds) supply the title and chat type that the navigation bar and the presenter
 * constructor use later. The fields requestType and mIsSend record which media request (voice,
 * video or photo) is pending, so permission callbacks can pass that type along and the presenter
 * can read it back through isSend. Quoted messages are turned into small preview views and
 * inserted at the front of the control bar's send container. onDestroy saves presenter state into
 * the saved-instance bundle before tearing the presenter down, and onCreateContentView restores
 * it.
 */
package com.garlatro.chat.common.chatbase;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.chat.customviews.AutoLinkTextView;
import com.garlatro.chat.customviews.ChatPicImageView;
import com.garlatro.chat.interfaces.InnerChatPresenter;
import com.garlatro.chat.utils.ChatDialogViewsTypeAsk;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chat.utils.video.PhotoRecorderActivity;
import com.garlatro.global.Avatar;
import com.garlatro.inputtablet.MessageControlBar;
import com.garlatro.inputtablet.PanelVoicePopWindow;
import com.garlatro.inputtablet.bean.TNPNoticeMenu;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageScaleType;
import com.syvero.toon.view.navigationBar.INavigationBarLeftSecondListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.MultiCallback;

/**
 * Most callbacks delegate to mChatPresenter or mControlBar, and several call them without a null
 * check, so those methods should only be invoked after onCreateContentView has run and before
 * onDestroy clears the references.
 */
public class ChatFragment extends BaseTitleFragment implements ChatContract.View, MessageControlBar.OnInputPanelListener, PanelVoicePopWindow.OnVoiceRecordListener {
    /**
     * Bottom container (chat_rl_bottom) that holds the input area; disableControlBar and
     * enableControlBar toggle this whole container, while setInputBarVisible toggles only
     * mControlBar.
     */
    private RelativeLayout mPanelLayout;
    public MessageControlBar mControlBar;
    public NavigationBuilder mNavigationBuilder;
    /**
     * Conversation identifiers come from the "myTmail" and "talkerTmail" arguments or from
     * initIds, and getSessionId builds the session id from them.
     */
    public String mMyTmail;
    public String mTalkerTmail;
    /**
     * Stays 0 when there are no arguments; the CHAT_SINGLE_MSG default only applies when arguments
     * exist but lack "chatType".
     */
    public int mChatType;
    public String mLocationMsgId;
    /**
     * Cached lazily by getSessionId and never reset, even when initIds changes the identifiers.
     */
    private String mSessionId;

    private String mChatTitle;
    /**
     * Back behaviour code from "chatBackType" (default 0), passed to the presenter's onBackPress
     * by handleBackPressed and by chatFragmentBack when it is given -1.
     */
    private int mChatBackType;
    /**
     * Created in onCreateContentView and set to null in onDestroy; the null checks in many
     * callbacks make them no-ops outside that window.
     */
    private ChatContract.Presenter mChatPresenter;
    //请求类型: 1:语音请求权限  2:视频请求权限 3:照片
    private int requestType = -1;
    //权限点击后结果 true:发送 false:取消
    private boolean mIsSend = false;

    /**
     * State is saved while the presenter is still live, then the presenter is destroyed and
     * dropped, so the next onCreateContentView can restore it from the same saved-instance bundle.
     */
    @Override
    public void onDestroy() {
        if(mChatPresenter!=null) {
            mChatPresenter.saveInstanceState(getSavedInstanceState());
            mChatPresenter.onDestroyPresenter();
            mChatPresenter = null;
        }
        mControlBar = null;
        if (mPanelLayout != null) {
            mPanelLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public void initDataFromFront() {
        // Without arguments every field keeps its current value, so values set earlier through
        // initIds survive.
        if (getArguments() == null) return;
        Bundle bundle = getArguments();
        mMyTmail = bundle.getString("myTmail");
        mTalkerTmail = bundle.getString("talkerTmail");
        mChatType = bundle.getInt("chatType", MsgConstants.CHAT_SINGLE_MSG);
        // The title read here is what onCreateNavigationBarByBuilder puts on the bar.
        mChatTitle = bundle.getString("tmail_title");

        mChatBackType = bundle.getInt("chatBackType", 0);
        mLocationMsgId = bundle.getString("chatMsgId");
    }

    /**
     * Reuses the builder it is given, or creates one when it is null. The left-second menu button
     * is given its icon but hidden. The same builder is stored in mNavigationBuilder so code
     * outside the fragment can reach it.
     */
    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        if(builder==null){
            builder = new NavigationBuilder();
        }
        builder.setTitle(mChatTitle);
        builder.setTitleEs(3);
        builder.setLeftToRightShow(false);
        builder.setLeftSecondResName("icon_navigation_bar_menu");
        builder.setLeftSecondVisibility(
                View.GONE);
        builder.setNavigationBarListener(new INavigationBarLeftSecondListener() {
            @Override
            public void onLeftSecondClick() {
                // isFastClick is keyed by the navigation bar id, so a repeated tap on any bar
                // button counted as fast is dropped. Input panels are hidden before the presenter
                // reacts so they do not stay open over the result.
                if (!NoticeFastClickUtils.isFastClick(mNavigationBar.getId())) {
                    hideInputControl();
                    // Unlike onTitleClick, this path has no presenter null check.
                    mChatPresenter.onNavigationLeftMenuClick();
                }
            }

            @Override
            public void onRightClick() {
                if (!NoticeFastClickUtils.isFastClick(mNavigationBar.getId())) {
                    hideInputControl();
                    mChatPresenter.onNavigationRightClick();
                }
            }

            @Override
            public void onBackClick() {
                // The fragment may already be detached, in which case there is no activity to send
                // back to.
                if (getActivity() == null) return;
                getActivity().onBackPressed();
            }

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onTitleClick(String title) {
                if (mChatPresenter != null) {
                    mChatPresenter.onNavigationTitleClick();
                }
            }
        });
        builder.setType(8);
        this.mNavigationBuilder = builder;
        return builder;
    }

    /**
     * Returns null without creating a presenter when there is no activity. Otherwise it inflates
     * the layout, finds the bottom panel and the control bar, then creates the presenter with the
     * current mChatType and restores its saved state. Next it has the presenter prepare default
     * and downloaded emoji, resets requestType, calls the initView hook and finally gives the
     * control bar the chat view group to blur.
     */
    @Override
    public View onCreateContentView() {
        if (getActivity() == null) return null;
        RelativeLayout parentView = (RelativeLayout) View.inflate(getActivity(), R.layout.activity_chat, null);
        mPanelLayout = (RelativeLayout) parentView.findViewById(R.id.chat_rl_bottom);
        mControlBar = (MessageControlBar) parentView.findViewById(R.id.chat_control_bar_view);


        // mChatType is read only at this point, so the value from initDataFromFront or initIds
        // must already be set for the presenter to see it.
        mChatPresenter = new ChatPresenter(this, mChatType);
        mChatPresenter.onRestoreInstanceState(getSavedInstanceState());
        mChatPresenter.addCommonDefaultEmoji();
        mChatPresenter.downLoadEmoji();
        // Clears any pending media request type, so a permission result arriving before a new
        // voice, video or photo request is passed on as -1.
        requestType = -1;
        initView(parentView);

        mControlBar.setBlurredView(parentView.findViewById(R.id.chat_view_group));
        return parentView;
    }

    /**
     * Empty hook called with the inflated root near the end of onCreateContentView. It is
     * package-private, so only subclasses in the same package can override it.
     */
    void initView(View parentView) {

    }

    /**
     * Fragment visibility changes are mapped to the presenter's show and pause calls.
     */
    @Override
    public void onShow() {
        super.onShow();
        if (mChatPresenter != null) {
            mChatPresenter.setOnShow();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (mChatPresenter != null) {
            mChatPresenter.setOnPause();
        }
    }

    /**
     * The argument is ignored; the presenter is only ever assigned in onCreateContentView.
     */
    @Override
    public void setPresenter(ChatContract.Presenter presenter) {

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mControlBar != null) {
            mControlBar.onActivityStop();
        }
    }

    /**
     * Collapses every open control view in the bar; safe to call before the view exists because of
     * the null check.
     */
    @Override
    public void hideInputControl() {
        if (mControlBar != null) {
            mControlBar.hideAllControlView();
        }

    }

    /**
     * The requestType parameter shadows the field of the same name, so the dialog sends with the
     * value passed in, not the pending permission type. Confirming sends the image body through
     * the presenter; cancelling does nothing.
     */
    @Override
    public void showTipImgDialog(final int requestType, final CommonBody.ImageBody imgInfo) {
        if (getActivity() == null) return;
        new ChatDialogViewsTypeAsk(getActivity(), imgInfo.getBigImagePath(), imgInfo.getImagePath(), imgInfo.getW(), imgInfo.getH(), new ChatDialogViewsTypeAsk.DialogViews_ask() {
            @Override
            public void doOk() {
                mChatPresenter.sendChatMsg(requestType,imgInfo);
            }

            @Override
            public void doCancel() {
                //nothing to do
            }
        }).show();
    }

    @Override
    public void showTitleDialog(String title, String message, String positiveButtonText, String negativeButtonText, final int requestCode, final Object bodyData) {
        if (getActivity() == null) return;
        // Only a result of 1 sends the message; any other result discards bodyData.
        MessageModel.getInstance().showDialogWithTitle(getActivity(), title, message, positiveButtonText, negativeButtonText, result -> {
            if (result.intValue() == 1) {
                mChatPresenter.sendChatMsg(requestCode, bodyData);
            }
        });
    }

    @Override
    public void showTextViewPrompt(String message) {
        ToastUtil.showTextViewPrompt(message);
    }

    @Override
    public void showVideoView() {
        // The recorder's result comes back through onActivityResult with request code 2 and is
        // handed to the presenter there.
        startActivityForResult(new Intent(getContext(), PhotoRecorderActivity.class), 2);
    }

    @Override
    public void setControlBarMark(String mark) {
        // Empty or null marks are ignored, leaving any existing helper mark in place.
        if (!TextUtils.isEmpty(mark)) {
            mControlBar.setHelperMark(mark);
        }
    }

    @Override
    public void insertAtFeed(String coordinate) {
        // Empty coordinates are ignored.
        if (!TextUtils.isEmpty(coordinate)) {
            mControlBar.insertInAtFeed(coordinate);
        }
    }

    @Override
    public String getControlBarText() {
        return mControlBar.getChatEditText();
    }

    @Override
    public void setControlBarText(String text) {
        // Appends to the existing input rather than replacing it; empty text is ignored.
        // clearControlBarText is the way to empty the field.
        if (!TextUtils.isEmpty(text)) {
            mControlBar.appendString(text);
        }
    }

    @Override
    public void clearControlBarText() {
        mControlBar.clearString();
    }

    public void setInputBarVisible(boolean isVisible) {
        mControlBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reports false before the view is created or after onDestroy.
     */
    public boolean isPanelShow() {
        return mControlBar != null && mControlBar.isPanelShow();
    }

    public void hideKeyBoard() {
        mControlBar.hideKeyBoard();
    }

    public void disableControlBar() {
        mPanelLayout.setVisibility(android.view.View.GONE);
    }

    public void enableControlBar() {
        mPanelLayout.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onShowVoice(boolean isShow) {
        if (mControlBar != null) {
            mControlBar.showVoiceView(isShow);
        }
    }

    /**
     * Records voice as the pending request (1) and whether it should send, then hands this
     * fragment to the control bar as the voice record listener, so startVoiceRecord,
     * stopVoiceRecord and the success and failure callbacks come back here.
     */
    @Override
    public void onVoiceRequest(int type, long time, boolean isSend) {
        requestType = 1;
        mIsSend = isSend;
        if (mControlBar != null) {
            mControlBar.onVoiceRequest(type, time, this);
        }
    }

    @Override
    public void onVideoRequest(boolean isSend) {
        // Video is request type 2; the flag is read back by the presenter through isSend.
        requestType = 2;
        mIsSend = isSend;
        mChatPresenter.onVideoRequest();
    }

    @Override
    public void startVoiceRecord() {
        mChatPresenter.startVoiceRecord();
    }

    @Override
    public void stopVoiceRecord() {
        // Stop, success and failure each allow the bar to switch again before forwarding;
        // startVoiceRecord leaves that setting unchanged.
        mControlBar.setSwitchAllow(true);
        mChatPresenter.stopVoiceRecord();
    }

    @Override
    public void onVoiceRecordSuccess(String voicePath, long duration) {
        mControlBar.setSwitchAllow(true);
        mChatPresenter.onVoiceRecordSuccess(voicePath, duration);
    }

    @Override
    public void onVoiceRecordFail(int code) {
        mControlBar.setSwitchAllow(true);
        mChatPresenter.onVoiceRecordFail(code);
    }

    @Override
    public void onPhotoRequest(boolean isSend) {
        // Photo is request type 3; the true argument is passed to onChoosePic as is.
        requestType = 3;
        mIsSend = isSend;
        mChatPresenter.onChoosePic(true);
    }

    @Override
    public void onFunctionRequest(TNPNoticeMenu menu) {
        mChatPresenter.onFunctionRequest(mMyTmail, mTalkerTmail, menu);
    }

    @Override
    public boolean onSendTextRequest(String text, Map<String, Object> extra, boolean isOpenBurn) {
        //发送输入的文本
        return isOpenBurn ? mChatPresenter.onSendBurnRequest(text, extra) : mChatPresenter.onSendTextRequest(text, extra);
    }

    @Override
    public boolean onSendInputRequest(Map<String, Object> extra, boolean isOpenBurn) {
        // Uses the same routing as onSendTextRequest with an empty string as text, so what gets
        // sent depends on the extra map.
        return isOpenBurn ? mChatPresenter.onSendBurnRequest("", extra) : mChatPresenter.onSendTextRequest("", extra);
    }

    @Override
    public void onTextRequest(String text) {
        if (mChatPresenter != null) {
            mChatPresenter.onTextRequest(text);
        }
    }

    @Override
    public void onTagChanged(int tagInt) {
        mChatPresenter.onTagChanged(tagInt);
    }

    @Override
    public void onAfterTextChanged(Editable editable) {
        mChatPresenter.onAfterTextChanged(editable);
    }

    @Override
    public void onChatEditCopy(String text, String tag) {
        mChatPresenter.onChatEditCopy(text, tag);
    }

    @Override
    public void onChatAtMember() {
        if (mChatPresenter != null) {
            mChatPresenter.onChatAtMember();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mChatPresenter != null) {
            mChatPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Context getContext() {
        // Returns the activity, so this is null while the fragment is detached; showVideoView
        // builds its Intent from it.
        return getActivity();
    }

    /**
     * Sets identifiers without arguments. mChatType reaches the presenter only if this runs before
     * onCreateContentView. An already cached mSessionId is not recomputed.
     */
    public void initIds(String myTmail, String talkerTmail, int chatType) {
        mMyTmail = myTmail;
        mTalkerTmail = talkerTmail;
        mChatType = chatType;
    }

    public String getSessionId() {
        // Built on first use from the two identifiers and reused afterwards; an empty result is
        // recomputed on the next call.
        if (TextUtils.isEmpty(mSessionId)) {
            mSessionId = ChatUtils.makeSession(mMyTmail, mTalkerTmail);
        }
        return mSessionId;
    }

    public void setInnerPresenter(final InnerChatPresenter presenter) {
        // Dropped silently when the presenter does not exist yet or has been destroyed.
        if (mChatPresenter != null) {
            mChatPresenter.setInnerPresenter(presenter);
        }
    }

    @Override
    public boolean hasPanelPermission(String... permissions) {
        // Without a presenter every permission check reports false.
        return mChatPresenter != null && mChatPresenter.hasPermission(permissions);
    }

    @Override
    public void onMessageInput() {

    }

    @Override
    public void onHelperAction(int type) {
        if (mChatPresenter != null) {
            // Passes the current chat type and both identifiers so the presenter need not hold its
            // own copies.
            mChatPresenter.onHelperAction(type, mChatType, mMyTmail, mTalkerTmail);
        }
    }

    /**
     * Both receivers get the pending requestType (1 voice, 2 video, 3 photo, or -1 after view
     * creation) so they can tell which media request was refused.
     */
    @Override
    public void onPermissionDenied(List<String> permissions) {
        super.onPermissionDenied(permissions);
        if (mControlBar != null) {
            mControlBar.onPermissionDenied(requestType, permissions);
        }
        if (mChatPresenter != null) {
            mChatPresenter.onPermissionDenied(requestType, permissions);
        }
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        super.onPermissionGranted(permissions);
        if (mControlBar != null) {
            // The control bar and the presenter are both told the permission was granted.
            mControlBar.onPermissionGranted(requestType, permissions);
        }
        if (mChatPresenter != null) {
            mChatPresenter.onPermissionGranted(requestType, permissions);
        }
    }

    @Override
    public boolean onBackPress() {
        return handleBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setRequestType(int type) {
        // Lets the presenter set the pending request type directly, including values other than 1
        // to 3.
        requestType = type;
    }

    @Override
    public boolean isSend() {
        // Reflects the isSend argument of the most recent voice, video or photo request.
        return mIsSend;
    }

    @Override
    public void onFragmentResult(String requestKey, Object result) {
        super.onFragmentResult(requestKey, result);
        if (mChatPresenter != null) {
            mChatPresenter.onFragmentResult(requestKey, result);
        }
    }

    /****************************引用消息*******************************/

    @Override
    public void addInputView(List<CTNMessage> tnpInputMessageList) {
        // Open panels are closed first so the new preview row is shown with the keyboard area
        // collapsed.
        hideInputControl();
        buildInputView(tnpInputMessageList);
    }

    /**
     * Builds one preview view per quoted message, chosen by content type, and lays them in a
     * horizontal row. Messages of other types, wrong body classes or empty text produce no view
     * and are skipped. With one preview the row is added directly at full width. With two or more,
     * for example a text and an image, the row is wrapped in a horizontal scroll view. If nothing
     * is left, nothing is added.
     */
    private void buildInputView(List<CTNMessage> tnpInputMessageList) {
        if (tnpInputMessageList == null || tnpInputMessageList.isEmpty()) return;

        final LinearLayout inputContainer = new LinearLayout(getActivity());
        inputContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Keyed by message id, so a second message with the same id replaces the first entry.
        Map<String, CTNMessage> tnpInputViewInfoList = new HashMap<>();

        for (CTNMessage message : tnpInputMessageList) {
            View view = null;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            switch (message.getContentType()) {
                case MsgConstants.MsgType.MSG_TEXT: // 文本
                    // Text is the only preview that stretches to full width, with 12dp on each
                    // side; the others wrap their content with an 8dp leading margin.
                    view = buildTextView(message.getMsgBody() instanceof CommonBody.TextBody ? (CommonBody.TextBody) message.getMsgBody() : null);
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.rightMargin = ScreenUtil.dp2px(12);
                    layoutParams.leftMargin = ScreenUtil.dp2px(12);
                    break;
                case MsgConstants.MsgType.MSG_VOICE: // 语音
                    view = buildVoiceView(message);
                    layoutParams.topMargin = ScreenUtil.dp2px(12);
                    layoutParams.bottomMargin = ScreenUtil.dp2px(12);
                    layoutParams.leftMargin = ScreenUtil.dp2px(8);
                    break;
                case MsgConstants.MsgType.MSG_IMG: // 图片
                    view = buildInputImageView(message.getMsgBody() instanceof CommonBody.ImageBody ? (CommonBody.ImageBody) message.getMsgBody() : null);
                    layoutParams.setMargins(ScreenUtil.dp2px(8), ScreenUtil.dp2px(8), 0, ScreenUtil.dp2px(8));
                    break;
                case MsgConstants.MsgType.MSG_GIF: // GIF
                    view = buildInputGifView(message.getMsgBody() instanceof CommonBody.GifBody ? (CommonBody.GifBody) message.getMsgBody() : null);
                    layoutParams.setMargins(ScreenUtil.dp2px(8), ScreenUtil.dp2px(8), 0, ScreenUtil.dp2px(8));
                    break;
                case MsgConstants.MsgType.MSG_CARD: // 名片
                    view = buildInputCardView(message.getMsgBody() instanceof BizBody.CardBody ? (BizBody.CardBody) message.getMsgBody() : null);
                    layoutParams.setMargins(ScreenUtil.dp2px(8), ScreenUtil.dp2px(8), 0, ScreenUtil.dp2px(8));
                    break;
                case MsgConstants.MsgType.MSG_FILE: // 文件
                    view = buildFileView(message);
                    layoutParams.setMargins(ScreenUtil.dp2px(8), ScreenUtil.dp2px(8), 0, ScreenUtil.dp2px(8));
                    break;
                case MsgConstants.MsgType.MSG_LOCATION: // 位置
                    view = buildLocationView(message);
                    layoutParams.setMargins(ScreenUtil.dp2px(8), ScreenUtil.dp2px(8), 0, ScreenUtil.dp2px(8));
                    break;
                case MsgConstants.MsgType.MSG_VIDEO: // 视频
                    view = buildInputVideoView(message.getMsgBody() instanceof CommonBody.VideoBody ? (CommonBody.VideoBody) message.getMsgBody() : null);
                    layoutParams.setMargins(ScreenUtil.dp2px(8), ScreenUtil.dp2px(8), 0, ScreenUtil.dp2px(8));
                    break;
                default:
                    break;
            }

            // A null view means the builder rejected the message, so it gets no delete handler and
            // no map entry.
            if (view == null) continue;

            //添加到LinearLayout
            final View deleteView = view;
            // Each preview layout is expected to contain a del_input_voice view. Tapping it
            // removes only that preview from the row; the map entry stays.
            view.findViewById(R.id.del_input_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //移除UI
                    inputContainer.removeView(deleteView);
                }
            });
            //添加到集合
            tnpInputViewInfoList.put(message.getMsgId(), message);
            inputContainer.addView(view, layoutParams);
        }

        //无引用对象
        if (inputContainer.getChildCount() <= 0) return;

        //引用对象集合
        if (inputContainer.getChildCount() == 1) {
            //一条引用,不在HorizontalScrollView内部
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Index 0 places the row before the existing children of send_container; the 8dp right
            // margin separates it from them.
            layoutParams.rightMargin = ScreenUtil.dp2px(8);
            ((LinearLayout) mControlBar.findViewById(R.id.send_container)).addView(inputContainer, 0, layoutParams);
        } else {
            //多条，在HorizontalScrollView内部可以处理Margin
            HorizontalScrollView scrollView = new HorizontalScrollView(getActivity());
            // Disables the edge overscroll effect on the scrolling row.
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            scrollView.addView(inputContainer);
            ((LinearLayout) mControlBar.findViewById(R.id.send_container)).addView(scrollView, 0);
        }

    }

    /**
     * The duration is the body's time followed by two apostrophes, so a time of 5 shows as 5''. A
     * body that is not a VoiceBody gives an empty label.
     */
    private View buildVoiceView(CTNMessage message) {
        View actionView = View.inflate(getActivity(), R.layout.input_voice, null);
        RelativeLayout rl = (RelativeLayout) actionView.findViewById(R.id.rl_input_voice);
        TextView tvTime = (TextView) actionView.findViewById(R.id.tv_input_voice_time);
        String time = message.getMsgBody() instanceof CommonBody.VoiceBody ? ((CommonBody.VoiceBody) message.getMsgBody()).getTime() + "''" : "";
        try {
            // The background is tinted only when it is a GradientDrawable. Any skin failure is
            // logged and the view is still returned uncoloured.
            if(rl.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) rl.getBackground()).setColor(ThemeConfigUtil.getColor("msg_bg_owner_color"));
            }
        }catch (Exception e){
            LogUtils.w("buildVoiceView", "initSkin is failed");
        }
        tvTime.setText(time);
        return actionView;
    }

    /**
     * Shows the file name as title and the formatted size as description, and picks the icon from
     * the MIME type.
     */
    private View buildFileView(CTNMessage message) {
        CommonBody.FileBody fileBody = (CommonBody.FileBody) message.getMsgBody();
        View fileView = View.inflate(getActivity(), R.layout.input_common, null);
        RelativeLayout rl = (RelativeLayout) fileView.findViewById(R.id.input_common_container);
        TextView tvTitle = (TextView) fileView.findViewById(R.id.tv_input_title);
        TextView tvDesc = (TextView) fileView.findViewById(R.id.tv_input_desc);
        try {
            if(rl.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) rl.getBackground()).setColor(ThemeConfigUtil.getColor("card_background_color"));
            }
            IMSkinUtils.setTextColor(tvTitle, "msg_text_main_color");
            IMSkinUtils.setTextColor(tvDesc, "msg_text_subtitle_color");
        }catch (Exception e){
            LogUtils.w("buildFileView", "initSkin is failed");
        }
        tvTitle.setText(!TextUtils.isEmpty(fileBody.getDesc()) ? fileBody.getDesc() : "");
        // A null or empty formatted size is normalised to an empty label.
        String size = ChatUtils.formatFileSize(fileBody.getSize());
        if (TextUtils.isEmpty(size)) {
            size = "";
        }
        tvDesc.setText(size);
        //根据文件后缀或格式取图标
        String suffix = TextUtils.isEmpty(fileBody.getDesc()) ? ""
                : fileBody.getDesc().substring(fileBody.getDesc().lastIndexOf(".") + 1);
        // An explicit format wins; otherwise the MIME type is looked up from the name's suffix.
        // For "report.pdf", lastIndexOf finds the dot at index 6 and the suffix is "pdf". A name
        // with no dot gives -1 + 1 = 0, so the whole name is used as the suffix.
        String mimeType = TextUtils.isEmpty(fileBody.getFormat())
                ? ChatUtils.getInstance().getMimeTypeBySuffix(suffix) : fileBody.getFormat();
        int iconRes = ChatUtils.getInstance().getIconResFromMime(mimeType);
        ((ImageView) fileView.findViewById(R.id.iv_input_common)).setImageResource(iconRes);
        return fileView;
    }

    /**
     * Location previews reuse the common layout with the place title and description and a fixed
     * location icon.
     */
    private View buildLocationView(CTNMessage message) {
        CommonBody.LocationBody locationBody = (CommonBody.LocationBody) message.getMsgBody();
        View locationView = View.inflate(getActivity(), R.layout.input_common, null);
        RelativeLayout rl = (RelativeLayout) locationView.findViewById(R.id.input_common_container);
        TextView tvTitle = (TextView) locationView.findViewById(R.id.tv_input_title);
        TextView tvDesc = (TextView) locationView.findViewById(R.id.tv_input_desc);
        tvTitle.setText(!TextUtils.isEmpty(locationBody.getTitle()) ? locationBody.getTitle() : "");
        tvDesc.setText(!TextUtils.isEmpty(locationBody.getDesc()) ? locationBody.getDesc() : "");
        try {
            if(rl.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) rl.getBackground()).setColor(ThemeConfigUtil.getColor("card_background_color"));
            }
            IMSkinUtils.setTextColor(tvTitle, "msg_text_main_color");
            IMSkinUtils.setTextColor(tvDesc, "msg_text_subtitle_color");
        }catch (Exception e){
            LogUtils.w("buildLocationView", "initSkin is failed");
        }
        ((ImageView) locationView.findViewById(R.id.iv_input_common)).setImageResource(R.drawable.input_location_icon);
        return locationView;
    }

    /**
     * Returns null for a non-image body so buildInputView skips it. The preview size comes from
     * the image's width and height with two limits, dp2px(110) and 0.35 of it; at a density of 2
     * these are 220 and 77 pixels. The returned array is read as width then height.
     */
    private View buildInputImageView(CommonBody.ImageBody imageBody) {
        if (imageBody == null) return null;
        View picLayout = View.inflate(getActivity(), R.layout.input_pic, null);
        ChatPicImageView imageView = (ChatPicImageView) picLayout.findViewById(R.id.iv_input_pic);
        imageView.setPosition(ChatPicImageView.Position.CENTER);
        imageView.setRoundRectRadius(ScreenUtil.dp2px(4));

        double baseImageSize = ScreenUtil.dp2px(110);
        int[] imageSize = ChatUtils.getInstance().buildViewSize(imageBody.getW(), imageBody.getH(), baseImageSize, baseImageSize * 0.35);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize[0], imageSize[1]);

        imageView.setLayoutParams(layoutParams);
        ToonDisplayImageConfig.Builder options = new ToonDisplayImageConfig.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.chat_img_default)
                .showImageForEmptyUri(R.color.c4)
                .showImageOnFail(R.color.c4)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ToonImageScaleType.EXACTLY)
                .considerExifParams(true);
        String imagePath = "file://" + imageBody.getImagePath();
        ChatUtils.getInstance().showPic(imagePath, imageView, options, null);
        return picLayout;
    }

    private View buildInputGifView(CommonBody.GifBody body) {
        if (body == null) return null;
        View picLayout = View.inflate(getActivity(), R.layout.input_pic, null);
        ChatPicImageView imageView = (ChatPicImageView) picLayout.findViewById(R.id.iv_input_pic);
        imageView.setPosition(ChatPicImageView.Position.CENTER);
        imageView.setRoundRectRadius(ScreenUtil.dp2px(4));

        double baseImageSize = ScreenUtil.dp2px(110);
        // Width and height are passed as 0, so the preview size depends only on the two limits,
        // not on the GIF itself.
        int[] imageSize = ChatUtils.getInstance().buildViewSize(0, 0, baseImageSize, baseImageSize * 0.35);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize[0], imageSize[1]);

        imageView.setLayoutParams(layoutParams);
        ToonDisplayImageConfig.Builder options = new ToonDisplayImageConfig.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.chat_img_default)
                .showImageForEmptyUri(R.color.c4)
                .showImageOnFail(R.color.c4)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ToonImageScaleType.EXACTLY)
                .considerExifParams(true);
        // GIF previews load from the body's local path.
        String imagePath = "file://" + body.getLocalPath();
        ChatUtils.getInstance().showPic(imagePath, imageView, options, null);
        return picLayout;
    }

    private View buildInputVideoView(CommonBody.VideoBody videoBody) {
        if (videoBody == null) return null;
        View videoLayout = View.inflate(getActivity(), R.layout.input_video, null);
        ChatPicImageView imageView = (ChatPicImageView) videoLayout.findViewById(R.id.iv_input_video);
        imageView.setPosition(ChatPicImageView.Position.CENTER);
        imageView.setRoundRectRadius(ScreenUtil.dp2px(4));

        double baseImageSize = ScreenUtil.dp2px(110);
        // Sized from the video thumbnail's dimensions with the same 110dp-based limits as images.
        int[] imageSize = ChatUtils.getInstance().buildViewSize(videoBody.getVideoPicWidth(), videoBody.getVideoPicHeight(), baseImageSize, baseImageSize * 0.35);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize[0], imageSize[1]);

        imageView.setLayoutParams(layoutParams);
        ToonDisplayImageConfig.Builder options = new ToonDisplayImageConfig.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.chat_img_default)
                .showImageForEmptyUri(R.color.c4)
                .showImageOnFail(R.color.c4)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ToonImageScaleType.EXACTLY)
                .considerExifParams(true);
        String imagePath = "file://" + videoBody.getVideoLocalPath();
        ChatUtils.getInstance().showPic(imagePath, imageView, options, null);
        return videoLayout;
    }

    /**
     * Null bodies and empty text return null, so no preview is added. Tapping the preview puts the
     * quoted text into the input field through addInputEdit.
     */
    private View buildTextView(final CommonBody.TextBody textBody) {
        if (textBody == null || TextUtils.isEmpty(textBody.getText())) return null;

        View textView = View.inflate(getActivity(), R.layout.input_text, null);
        final AutoLinkTextView textContent = (AutoLinkTextView) textView.findViewById(R.id.txt_input);
        textContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        textContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加文本内容到编辑框
                if (mControlBar != null) {
                    mControlBar.addInputEdit(textBody.getText());
                }
            }
        });
        textContent.setGravity(Gravity.START);
        //皮肤
        try {
        IMSkinUtils.setTextColor(textContent, "msg_text_owner_color");
        textContent.setLinkTextColor(ThemeConfigUtil.getColor("msg_text_ownerUrl_color"));
        }catch (Exception e){
            LogUtils.w("buildTextView", "initSkin is failed");
        }
        //自动识别URL和[A.]表情
        try {
            // The pattern matches a bracket pair around one to three non-bracket characters, so
            // "[ab]" is replaced with an expression while "[abcd]" and "[]" stay text. If that
            // conversion throws, the plain text is used, and URLs are still matched in both cases.
            textContent.setText(textContent.matchUrl(MessageModel.getInstance().getExpressionString(textBody.getText(), "\\[[^\\[\\]]{1,3}\\]", new ArrayList<>(), new MultiCallback(true))));
        } catch (Exception e) {
            textContent.setText(textContent.matchUrl(new SpannableString(textBody.getText())));
            LogUtils.e("MessageTextLeftHolder", e, "emoji match error");
        }

        return textView;
    }

    /**
     * Starts with the card's nick, description and URL. When a feed id is present, the parsed
     * vCard overrides them: N for the title, PHOTO for the icon and the first EMAIL for the
     * description. Empty vCard fields keep the card values.
     */
    private View buildInputCardView(final BizBody.CardBody cardBody) {
        if (cardBody == null) return null;
        View view = View.inflate(getActivity(), R.layout.input_card, null);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.input_card_container);
        AvatarView avatarView = (AvatarView) view.findViewById(R.id.avatar_input_card);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_card_title);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_card_subtitle);
        try {
            if(rl.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) rl.getBackground()).setColor(ThemeConfigUtil.getColor("card_background_color"));
            }
        }catch (Exception e){
            LogUtils.w("buildCardView", "initSkin is failed");
        }
        String title = cardBody.getNick();
        String desc = cardBody.getDesc();
        String icon = cardBody.getUrl();
        if (!TextUtils.isEmpty(cardBody.getFeedId())){
            CdtpVCardInfo vCardInfo = ContactManager.getInstance().parseVcard(cardBody.getFeedId());
            if (vCardInfo.N != null && !TextUtils.isEmpty(vCardInfo.N.m_value)) {
                title = vCardInfo.N.m_value;
            }
            if (vCardInfo.PHOTO != null && !TextUtils.isEmpty(vCardInfo.PHOTO.m_value)) {
                icon = vCardInfo.PHOTO.m_value;
            }
            if (vCardInfo.EMAIL != null && vCardInfo.EMAIL.size() > 0) {
                desc = vCardInfo.EMAIL.get(0).m_value;
            }
        }
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        tvDesc.setText(TextUtils.isEmpty(desc) ? "" : desc);

        // Hides the description line rather than leaving an empty gap.
        tvDesc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);

        // The avatar type is derived from the user's own id and the description, which after the
        // vCard step may be an email address.
        Avatar.showAvatar(icon, Avatar.getAvatarType(mMyTmail, desc),
                desc, avatarView, "card_background_color");
        return view;
    }


    /**
     * An open panel is closed and the press is consumed. Otherwise the keyboard is hidden and the
     * presenter decides with mChatBackType; with no presenter the press is not consumed.
     */
    private boolean handleBackPressed() {
        if (isPanelShow()) {
            hideInputControl();
            return true;
        }
        mControlBar.hideKeyBoard();
        return mChatPresenter != null && mChatPresenter.onBackPress(mChatBackType);
    }

    public void chatFragmentBack(int type) {
        if (mChatPresenter != null) {
            // -1 means use the back type from the arguments; the presenter's return value is
            // discarded here.
            mChatPresenter.onBackPress(type == -1 ? mChatBackType : type);
        }
    }

    public void sendMsg(MessageBody body) {
        mChatPresenter.sendMsg(body);
    }

    public void updateNavigation(NavigationBuilder navigationBuilder) {
        // A null builder is ignored and the current bar stays as it is.
        if (navigationBuilder != null) {
            updateNavigationBar(navigationBuilder);
        }
    }

    public void initHelperView(int scene, View burnView) {
        // Registers this fragment as the control bar's input panel listener for the given scene.
        mControlBar.setOnInputPanelListener(this, scene);
    }

    public void setDividerVisibility(int visibility) {
        // Does nothing until the base class has created the navigation bar.
        if (mNavigationBar != null) {
            mNavigationBar.setNavBarDividerVisibility(visibility);
        }
    }

    @Override
    public BaseTitleFragment getCurFragment() {
        return this;
    }
}
