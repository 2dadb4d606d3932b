package com.garlatro.chat.common.chatbase.msgitemview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.chat.MsgBodyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One part of a topic message, shown inside the topic bubble. A tap opens the part the way the
 * chat list opens a message of its kind: a picture in the topic's picture viewer, a file, video,
 * voice, card or location through the listener, each as a copy of the topic message that carries
 * only this part.
 */
public class ItemBaseView extends LinearLayout {

    private final MessageBody mBody;
    private final int mIndex;
    private CTNMessage mMessage;
    private ChatActionListener mListener;

    public ItemBaseView(Context context, MessageBody body, int index) {
        super(context);
        setOrientation(VERTICAL);
        mBody = body;
        mIndex = index;
        setOnClickListener(this::onPartClick);
    }

    public void setMessage(CTNMessage message) {
        mMessage = message;
    }

    public void setListener(ChatActionListener listener) {
        mListener = listener;
    }

    public void setOnLongClick(View.OnLongClickListener listener) {
        setOnLongClickListener(listener);
    }

    public int getIndex() {
        return mIndex;
    }

    private void onPartClick(View view) {
        if (mListener == null || mMessage == null || mBody == null) {
            return;
        }
        CTNMessage part = new CTNMessage(mMessage);
        part.setContentType(MsgBodyHelper.getContentType(mBody.getClass()));
        part.setMsgBody(mBody);
        if (mBody instanceof CommonBody.ImageBody) {
            List<CTNMessage> list = new ArrayList<>();
            list.add(part);
            mListener.onGoTopicImg(view, mMessage.getMsgId(), list);
        } else if (mBody instanceof CommonBody.FileBody) {
            mListener.onFileDisplay(part);
        } else if (mBody instanceof CommonBody.VideoBody) {
            mListener.onVideoDisplay(part, view, true);
        } else if (mBody instanceof CommonBody.VoiceBody) {
            mListener.onPlayVoiceListener(part);
        } else if (mBody instanceof BizBody.CardBody) {
            mListener.onGoToCardDetail(part);
        } else if (mBody instanceof CommonBody.LocationBody) {
            mListener.onGoToLocation(part);
        }
    }
}
