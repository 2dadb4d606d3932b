/*
 * Builds the shared frame around one chat message row. It picks a left, right or centre layout
 * from the position the custom implementation reports, places itself inside that layout's content
 * slot, then looks up the time, avatar, name, send-status, checkbox and reply views and hands them
 * to that implementation. Construction order matters: mCustomImpl and mListType are set before
 * initView runs, because both the layout choice and the view hand-off read them. After that the
 * row is driven through showMessageTime and showChooseMessage, which update the frame's own views
 * and forward the same flags to the implementation.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.interfaces.ICustomImpl;
import com.garlatro.chat.utils.IMSkinUtils;

public class MessageBaseItemView extends FrameLayout {

    /**
     * -1 selects the left layout, 1 the right one and any other value the centre one; it stays 0
     * when no custom implementation is given, so such rows use the centre layout.
     */
    protected int mListType; //左类型 or  右类型
    protected Context mContext;

    private AvatarView mIconImg;
    private CheckBox mCbReport;

    private TextView mTxtMessageTime;
    private TextView mUserNameTxt;

    private ImageView mSendFailImg;
    private ProgressBar mSendingImg; //发送中图标

    private LinearLayout mReplyView;
    private TextView mTvReply;
    private TextView mTvReplyUnread;

    /**
     * Root of the inflated row layout; this view sits inside it, not the other way round, so
     * callers display this root through getChatBaseItemView.
     */
    private View mChatBaseItemView;
    private ICustomImpl mCustomImpl;

    /**
     * customImpl may be null; the centre layout is then still inflated, but nothing is placed in
     * its content slot and no views are handed out.
     */
    public MessageBaseItemView(Context context, ViewGroup viewGroup, ICustomImpl customImpl) {
        super(context);
        this.mContext = context;
        this.mCustomImpl = customImpl;
        if (mCustomImpl != null)
            this.mListType = mCustomImpl.loadViewPosition();
        initView(viewGroup);
    }

    private void initView(ViewGroup viewGroup) {
        FrameLayout contentView;
        if (mListType == -1) {//居左
            // attachToRoot is false, so viewGroup only supplies layout parameters and the row
            // stays detached until the caller adds it.
            mChatBaseItemView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_base_left, viewGroup, false);
            contentView = mChatBaseItemView.findViewById(R.id.layout_base_left);
        } else if (mListType == 1) {//居右
            mChatBaseItemView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_base_right, viewGroup, false);
            contentView = mChatBaseItemView.findViewById(R.id.layout_base_right);
        } else {
            mChatBaseItemView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_base_center, viewGroup, false);
            contentView = mChatBaseItemView.findViewById(R.id.layout_base_center);
        }

        // The content slot is emptied before this view goes in, so it holds only this row's body.
        contentView.removeAllViews();
        if (mCustomImpl != null) {
            // The implementation is given this container before it is attached to the layout.
            mCustomImpl.obtainView(this);
            contentView.addView(this);
        }

        // Must run after inflation because every lookup below reads mChatBaseItemView.
        showItemExtraView();
    }

    /**
     * 初始化 时间 复用
     */
    private void showItemExtraView() {
        mTxtMessageTime = mChatBaseItemView.findViewById(R.id.txt_sendtime); //时间
        // For the centre layout neither case matches, so only the time view is found; the avatar,
        // name, status, checkbox and reply views stay null and are passed on as null.
        switch (mListType) {
            case -1: //聊天 单人/群聊 左
                mCbReport = mChatBaseItemView.findViewById(R.id.cb_chat_choice);
                mIconImg = mChatBaseItemView.findViewById(R.id.img_icon_left); //头像
                // Only the left layout looks up a name view; on the right it stays null.
                mUserNameTxt = mChatBaseItemView.findViewById(R.id.txt_username_left);
                mSendFailImg = mChatBaseItemView.findViewById(R.id.img_sendfail_right);
                // The send-status and reply views start hidden, and nothing in this class shows
                // them again, so that is left to whatever receives them below.
                mSendFailImg.setVisibility(View.GONE);
                mSendingImg = mChatBaseItemView.findViewById(R.id.img_sending_right);
                mSendingImg.setVisibility(View.GONE);
                mReplyView = mChatBaseItemView.findViewById(R.id.layout_base_left_reply);
                mReplyView.setVisibility(View.GONE);
                mTvReply = mChatBaseItemView.findViewById(R.id.view_left_reply);
                mTvReplyUnread = mChatBaseItemView.findViewById(R.id.view_left_reply_unread);
                break;
            case 1: //聊天 单人/群聊 右
                mCbReport = mChatBaseItemView.findViewById(R.id.cb_chat_choice);
                mIconImg = mChatBaseItemView.findViewById(R.id.img_icon_right);
                mSendFailImg = mChatBaseItemView.findViewById(R.id.img_sendfail_right);
                mSendFailImg.setVisibility(View.GONE);
                mSendingImg = mChatBaseItemView.findViewById(R.id.img_sending_right);
                mSendingImg.setVisibility(View.GONE);
                mReplyView = mChatBaseItemView.findViewById(R.id.layout_base_right_reply);
                mReplyView.setVisibility(View.GONE);
                mTvReply = mChatBaseItemView.findViewById(R.id.view_right_reply);
                mTvReplyUnread = mChatBaseItemView.findViewById(R.id.view_right_reply_unread);
                break;
        }

        initSkin();

        // All lookups finish before this hand-off, so the implementation receives the final view
        // references, with null where the layout has none.
        if (mCustomImpl != null) {
            mCustomImpl.setBaseItemView(mChatBaseItemView);
            mCustomImpl.setTimeView(mTxtMessageTime);
            mCustomImpl.setUserView(mIconImg, mUserNameTxt);
            mCustomImpl.setSendStatusView(mSendingImg, mSendFailImg);
            mCustomImpl.setCheck(mCbReport);
            mCustomImpl.setReplyView(mReplyView, mTvReply, mTvReplyUnread);
        }
    }

    public View getChatBaseItemView() {
        return mChatBaseItemView;
    }

    /**
     * 是否显示时间
     */
    public void showMessageTime(boolean isShow, String sendTime) {
        if (isShow) {
            // The time view is looked up for every layout, but a layout without txt_sendtime
            // leaves it null, and then this call only forwards the flag.
            if (mTxtMessageTime != null) {
                mTxtMessageTime.setVisibility(View.VISIBLE);
                mTxtMessageTime.setText(sendTime);
            }
        } else {
            if (mTxtMessageTime != null) {
                mTxtMessageTime.setVisibility(View.GONE);
            }
        }

        // The flag is forwarded even when the time view is missing, so the implementation still
        // learns the current state.
        if (mCustomImpl != null) {
            mCustomImpl.setIsShowTime(isShow);
        }
    }

    /**
     * 展示选择框
     */
    public void showChooseMessage(boolean isChoose) {
        if (mCbReport != null) {
            // In the centre layout mCbReport is null, so only the forwarded flag below takes
            // effect.
            mCbReport.setVisibility(isChoose ? VISIBLE : View.GONE);
        }

        if (mCustomImpl != null) {
            mCustomImpl.setIsChoose(isChoose);
        }
    }

    private void initSkin() {
        // The name view exists only in the left layout, so only left rows get the themed nickname
        // colour.
        if (mUserNameTxt != null) {//昵称
            IMSkinUtils.setTextColor(mUserNameTxt, "text_subtitle_color");
        }
    }

}
