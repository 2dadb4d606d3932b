/*
 * Declares the two sides of the chat screen as nested interfaces. View is what the presenter
 * drives: it reads and changes the input bar's text, shows dialogs, prompts and the video view,
 * and reaches the Context and current fragment. Presenter is what the screen calls with input-bar
 * actions, navigation clicks, voice-recording and permission results, activity and fragment
 * results, and lifecycle changes. The two are joined through View.setPresenter, and
 * Presenter.setInnerPresenter attaches a further InnerChatPresenter. Saved state passes through
 * one Bundle in saveInstanceState and onRestoreInstanceState.
 */
package com.garlatro.chat.common.chatbase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;

import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.chat.interfaces.InnerChatPresenter;
import com.garlatro.inputtablet.bean.TNPNoticeMenu;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.message.CTNMessage;

import java.util.List;
import java.util.Map;

/**
 * Contract of the chat container (ChatFragment with its input bar) and its ChatPresenter, which
 * sends what the bar produces and hands chat events to the screen's inner presenter.
 */
public interface ChatContract {

    /**
     * The getters give the presenter the Context, the current fragment and the input bar's text,
     * and the other methods change what the screen shows.
     */
    interface View {
        void setPresenter(Presenter presenter);

        Context getContext();

        BaseTitleFragment getCurFragment();

        void hideInputControl();

        void showTipImgDialog(int requestType, CommonBody.ImageBody imgInfo);

        /**
         * Beside the texts it takes a requestCode and an untyped bodyData, so one dialog method
         * can serve several kinds of request.
         */
        void showTitleDialog(String title, String message, String positiveButtonText, String negativeButtonText,
                             int requestCode, Object bodyData);

        void showTextViewPrompt(String message);

        void showVideoView();

        void setControlBarMark(String mark);

        void insertAtFeed(String coordinate);

        String getControlBarText();

        void setControlBarText(String text);

        void clearControlBarText();

        void setRequestType(int type);

        boolean isSend();

        void addInputView(List<CTNMessage> inputMessages);
    }

    /**
     * Each method is an event or query coming from the screen, from result callbacks or from the
     * lifecycle.
     */
    interface Presenter {
        void downLoadEmoji();

        void addCommonDefaultEmoji();

        void onChatAtMember();

        void sendChatMsg(int sendType, Object sendMsg);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onNavigationLeftMenuClick();

        void onHelperAction(int target, int code, String fromTmail, String toTmail);

        void onDestroyPresenter();

        void onNavigationTitleClick();

        void onNavigationRightClick();

        boolean onBackPress(int type);

        void onVideoRequest();

        void onTextRequest(String content);

        void onTagChanged(int tag);

        /**
         * Both send requests take the typed text plus the input cache map and return a boolean to
         * the caller; the burn variant has the same shape.
         */
        boolean onSendTextRequest(String text, Map<String, Object> inputCache);

        boolean onSendBurnRequest(String text, Map<String, Object> inputCache);

        void onQuickSendPic(String path);

        void startVoiceRecord();

        void stopVoiceRecord();

        void onVoiceRecordSuccess(String localPath, long duration);

        void onVoiceRecordFail(int errorCode);

        void onChoosePic(boolean fromPicture);

        /**
         * Takes any number of permission names; the grant and deny callbacks below each receive a
         * requestCode and the list of permissions concerned.
         */
        boolean hasPermission(String... permissions);

        void onPermissionGranted(int requestCode, List<String> grantedPermissions);

        void onPermissionDenied(int requestCode, List<String> deniedPermissions);

        void onFragmentResult(String tag, Object result);

        void setOnPause();

        void setOnShow();

        void sendMsg(MessageBody messageBody);

        void setInnerPresenter(InnerChatPresenter presenter);

        void onChatEditCopy(String path, String origPath);

        void onFunctionRequest(String myTmail, String toTmail, TNPNoticeMenu noticeMenu);

        void onAfterTextChanged(Editable s);

        void saveInstanceState(Bundle bundle);

        void onRestoreInstanceState(Bundle savedInstanceState);
    }
}
