package com.garlatro.chat.interfaces;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlatro.base.ui.AvatarView;
import com.garlatro.chatapp.bean.AppConfigInput;

/**
 * One row kind of the chat list. The row frame (MessageBaseItemView) asks for the side, lets the
 * impl build its content view, and hands over the frame's shared views; the list then binds data.
 */
public interface ICustomImpl<T> {

    /** -1 left, 1 right, any other value center. */
    int loadViewPosition();

    /** Builds the content view into the given parent. */
    View obtainView(ViewGroup parent);

    boolean isRecyclable();

    void setConfig(AppConfigInput appConfigInput);

    void bindData(T data);

    void setBaseItemView(View view);

    void setTimeView(TextView textView);

    void setUserView(AvatarView img, TextView textView);

    void setSendStatusView(ProgressBar sendingImg, ImageView sendFailImg);

    void setCheck(CheckBox cbChoose);

    void setReplyView(LinearLayout replyView, TextView tvReply, TextView tvReplyUnread);

    void setIsShowTime(boolean isShowTime);

    void setIsChoose(boolean isChoose);

    void onViewAttach();

    void onViewDetach();
}
