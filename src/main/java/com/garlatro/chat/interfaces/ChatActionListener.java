package com.garlatro.chat.interfaces;

import android.view.View;
import android.widget.CheckBox;

import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.CTNMessage;

import java.util.List;

/**
 * What the message bubbles of a chat ask the chat screen to do (ChatMessageHelper).
 */
public interface ChatActionListener {

    void onGoToTmailDetail(String tmailName, String feedId, CdtpContact contact, int feedTypeArea, String tmailShowName, String tmailShowAddress, String tmailBelongTo);

    void onClickToBigImgListener(View v, CTNMessage bean);

    void onGoTopicImg(View v, String topicId, List<CTNMessage> list);

    void onShowGif(CTNMessage bean);

    void onShowMail(CTNMessage bean);

    void onGoToCardDetail(CTNMessage bean);

    void onGoToLocation(CTNMessage bean);

    void onShowUrl(CTNMessage bean);

    void onPlayVoiceListener(CTNMessage bean);

    void onGoToonProtocal(String protocal);

    void onReSendMessageListener(CTNMessage bean);

    void onShowErrorListener(String errorMsg);

    void onChatCopy(CTNMessage chatMessage);

    void onChatDel(CTNMessage chatMessage);

    void onChatRevoke(CTNMessage chatMessage);

    void onCancelSendFile(CTNMessage chatMessage);

    void onCancelDownloadFile(CTNMessage chatMessage);

    void onRelayMessage(CTNMessage chatMessage);

    void onReplyMessage(CTNMessage chatMessage);

    void onCollectMessage(CTNMessage chatMessage);

    void onShowBurnMessage(CTNMessage chatMessage);

    void onVideoDisplay(CTNMessage chatMessage, View view, boolean isPlay);

    void onFileDisplay(CTNMessage chatMessage);

    void onChooseReport(CheckBox checkBox, CTNMessage chatMessage, boolean isAdd);

    void onMessageLongClick(CTNMessage chatMessage);

    void onMessageHeadLongClick(String tmail);

    void onSendVideoCall(CTNMessage chatMessage);

    void onStickMessage(CTNMessage chatMessage);

    void onTranslateMessage(CTNMessage chatMessage, boolean isAdd);

    void onVoiceToText(CTNMessage bean, boolean isAdd);
}
