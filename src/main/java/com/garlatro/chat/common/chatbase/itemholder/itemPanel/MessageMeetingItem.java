/*
 * Renders a meeting chat bubble and opens the meeting screen on tap. buildItemView inflates the
 * left or right layout and initSkin colors it. showChatMessageView keeps the MeetingBody, and
 * showChatContent fills the title, the date with its time interval, and the location. A click
 * passes the body, the list type, the message id and the session id in a Bundle to MeetingFragment
 * through MessageModel.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chatapp.meetingapp.MeetingFragment;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.message.CTNMessage;
import com.syvero.tebackup.utils.SkinUtils;
import com.syvero.toongine.utils.log.LogUtils;

public class MessageMeetingItem extends MessageBaseItemFactory {

    private TextView tvTitleHint;
    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvLocation;
    private View view;
    private BizBody.MeetingBody meetingBody;
    private View llRoot;
    private Context mContext;

    /**
     * Passes no listener and list type 0, which gives the right layout but the left skin, because
     * initSkin only uses the right skin for type 1.
     */
    public MessageMeetingItem(Context context) {
        super(context, null, 0);
        this.mContext = context;
    }

    public MessageMeetingItem(Context context, ChatActionListener chatActionListener, int mListType) {
        super(context, chatActionListener, mListType);
        this.mContext = context;
    }

    @Override
    protected View buildItemView(ViewGroup parent) {
        // -1 picks the left layout; every other type uses the right one.
        if (mListType == -1) {
            view = View.inflate(mContext, R.layout.item_chat_meeting_detail_left, parent);
        } else {
            view = View.inflate(mContext, R.layout.item_chat_meeting_detail_right, parent);
        }
        llRoot = view.findViewById(R.id.ll_chat_meeting_detail);
        tvTitleHint = (TextView) view.findViewById(R.id.tv_meeting_title_hint);
        tvTitle = (TextView) view.findViewById(R.id.tv_meeting_title);
        tvDate = (TextView) view.findViewById(R.id.tv_meeting_date);
        tvLocation = (TextView) view.findViewById(R.id.tv_meeting_location);
        // The skin side is chosen by mListType == 1, independently of the layout choice above.
        initSkin(mListType == 1);
        return view;
    }

    private void initSkin(boolean isRight) {
        try {
            Drawable bgDrawable;
            String bgColor;
            if (isRight) {
                bgDrawable = SkinUtils.getDrawableWithColor(mContext, R.drawable.chat_item_right_bg,
                        "msg_bg_owner_color");
                // This holds a text color key, and the same key is applied to all four text views.
                bgColor = "msg_text_owner_color";
            } else {
                bgDrawable = SkinUtils.getDrawableWithColor(mContext, R.drawable.chat_item_left_bg,
                        "msg_bg_main_color");
                bgColor = "msg_text_main_color";
            }
            llRoot.setBackground(bgDrawable);
            IMSkinUtils.setTextColor(tvTitle, bgColor);
            IMSkinUtils.setTextColor(tvDate, bgColor);
            IMSkinUtils.setTextColor(tvLocation, bgColor);
            IMSkinUtils.setTextColor(tvTitleHint, bgColor);
        } catch (Exception e) {
            // A failure is only logged, and the views keep their layout defaults.
            LogUtils.w("MessageTextItem", "initSkin is failed");
        }
    }

    @Override
    protected void showChatMessageView(CTNMessage chatMessage) {
        // If the body is not a MeetingBody, meetingBody is cleared so the previous bind's meeting
        // is not shown or opened.
        if (chatMessage.getMsgBody() instanceof BizBody.MeetingBody) {
            meetingBody = (BizBody.MeetingBody) chatMessage.getMsgBody();
        } else {
            meetingBody = null;
        }
        fillView();
    }

    @Override
    protected void setItemViewListener() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // meetingBody is null when the bound body was not a meeting, and the fragment then
                // receives a null "body".
                Bundle bundle = new Bundle();
                bundle.putSerializable("body", meetingBody);
                bundle.putInt("accessType", mListType);
                bundle.putString("msgId", mChatMessageBean.getMsgId());
                bundle.putString("sessionId", mChatMessageBean.getSessionId());
                MessageModel.getInstance().openSingleFragment(mContext, "", bundle, MeetingFragment.class);
            }
        });
    }

    private void fillView() {
        // The long-click handler is set again on every bind.
        setItemViewLongClick(view);
        showChatContent();
    }

    private void showChatContent() {
        // Text is filled only for content type 40 with a non-null title. Otherwise the text views
        // are cleared.
        if (mChatMessageBean != null &&
                mChatMessageBean.getContentType() == MsgConstants.MsgType.MSG_MEETING &&
                meetingBody != null && meetingBody.getTitle() != null) {
            tvTitle.setText(meetingBody.getTitle());
            // The date and the time interval are joined with a single space.
            tvDate.setText(meetingBody.getDate() + " " + meetingBody.getTimeInterval());
            tvLocation.setText(meetingBody.getLocation());
        } else {
            tvTitle.setText("");
            tvDate.setText("");
            tvLocation.setText("");
        }
    }
}
