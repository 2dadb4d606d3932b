/*
 * Declares the calls a chat screen makes on its presenter. These cover back and navigation clicks,
 * tag changes, results from fragments and activities, show and pause events, sending messages,
 * video calls, @-member selection, the talker's and own accounts, sound recording, the message
 * sender and stopping audio.
 */
package com.garlatro.chat.interfaces;

import android.content.Intent;

import com.garlatro.chat.utils.MessageSender;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.Feed;

import java.util.List;
import java.util.Map;

public interface InnerChatPresenter {
    public boolean onBackPress();
    public void onNavigationRightClick();
    public void onNavigationLeftMenuClick();
    public void onNormalTitleClick();
    public void onTagChanged(int tag);
    public void onFragmentResult(String key, Object value);
    public void onActivityResult(int requestCode, int resultCode, Intent intent);
    public void setOnShow();
    public void setOnPause();
    public void sendChatMsgs(List<CTNMessage> ctnMessages);
    public void openVideoCall(boolean isOutgoing);
    public void handleVideoCall();
    public void onChatAtMember();
    public void clearChatAtMembers();
    public Map<String, Feed> getChatAtMembers();
    public String getTalkerTmail();
    public String getMyTmail();
    public void startSoundRecording();
    public void stopSoundRecording();
    public void setChatMessageSender(MessageSender sender);
    public void stopAudio();
}
