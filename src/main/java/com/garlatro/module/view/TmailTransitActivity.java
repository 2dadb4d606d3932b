package com.garlatro.module.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garlatro.base.ui.BaseActivity;
import com.garlatro.chat.common.chatbase.ChatModel;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.global.GlobalConstant;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.utils.PushReceiver;
import com.garlatro.module.utils.NotificationUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TmailTransitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleData(intent);
    }

    private void handleData(Intent data) {
        if (data == null) {
            MessageModel.getInstance().openMainActivity(this);
        } else {
            int pushIntentType = data.getIntExtra("pushIntentType", -1);
            String sessionId;
            String myFeedId;
            String talker;
            String parentMsgId;
            int chatType;

            switch (pushIntentType) {
                case PushReceiver.PUSH_SINGLE_INTENT:
                    MessageModel.getInstance().openMainActivity(this);
                    myFeedId = data.getStringExtra("myFeedId");
                    talker = data.getStringExtra("talker");
                    new ChatModel().openChatActivity(this, MsgConstants.CHAT_SINGLE_MSG, "", myFeedId, talker, 0);
                    sessionId = ChatUtils.makeSession(myFeedId, talker);
                    dealSessionUnRead(sessionId);
                    break;
                case PushReceiver.PUSH_GROUP_INTENT:
                    MessageModel.getInstance().openMainActivity(this);
                    myFeedId = data.getStringExtra("myFeedId");
                    talker = data.getStringExtra("talker");
                    if(GlobalConstant.isStartWithDDot(talker)){
                        chatType = MsgConstants.CHAT_DISCUSS_MSG;
                    }else if(GlobalConstant.isStartWithCDot(talker)){
                        chatType = MsgConstants.CHAT_GROUP_MSG;
                    }else{
                        chatType = MsgConstants.CHAT_GROUP_APP_MSG;
                    }
                    new ChatModel().openChatActivity(this, chatType, "", myFeedId, talker, 0);
                    sessionId = ChatUtils.makeSession(myFeedId, talker);
                    dealSessionUnRead(sessionId);
                    break;
                case PushReceiver.PUSH_TOPIC_INTENT:
                    MessageModel.getInstance().openMainActivity(this);
                    myFeedId = data.getStringExtra("myFeedId");
                    sessionId = data.getStringExtra("sessionId");
                    parentMsgId = data.getStringExtra("parentMsgId");
                    MessageModel.getInstance().openChatReplyFragment(this, myFeedId, sessionId, MsgConstants.CHAT_TOPIC_MSG, sessionId, parentMsgId, 0);
                    sessionId = ChatUtils.makeSession(myFeedId, sessionId);
                    dealSessionUnRead(sessionId);
                    break;
                case PushReceiver.PUSH_REBOT_INTENT:
                    MessageModel.getInstance().openMainActivity(this);
                    talker = data.getStringExtra("talker");
                    if (data.getBooleanExtra("secretary", false)) {
                        new ChatModel().openChatActivity(this, MsgConstants.PERSONAL_NOTIFICATION_MSG, "", null, talker, 0);
                    }
                    break;
                default:
                    String url = data.getStringExtra(PushReceiver.PUSH_INTENT_PROTOCOL_PATH);
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            url = URLDecoder.decode(url,"utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        MessageModel.getInstance().openMainActivity(this);
                        MessageModel.getInstance().openToonProtocal(this, null, url, null);
                    } else {
                        MessageModel.getInstance().openMainActivityForBundle(this, data.getExtras());
                    }
                    break;
            }
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationUtils.getInstance().cancelAll();
    }

    private void dealSessionUnRead(String sessionId){
    }
}
