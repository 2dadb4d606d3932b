/*
 * Shows a call event as a single text line. showChatMessageView keeps the VideoCallBody, then
 * fillView registers the click handler and writes text chosen by the call's link state and by
 * whether the message is the user's own. The overridden setItemViewLongClick only calls
 * setItemViewListener. As a result, the item forwards taps to ChatActionListener.onSendVideoCall
 * and has no long-press handling.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.body.VideoCallBody;
import com.garlatro.service.message.CTNMessage;
import com.syvero.tutils.ThemeConfigUtil;

public class MessageVideoCallItem extends MessageBaseItemFactory {
	private TextView mChatTextTxt;
	
	private VideoCallBody mVideoCallBody;

	public MessageVideoCallItem(Context context) {
		super(context, null, 0);
	}

	public MessageVideoCallItem(Context context, ChatActionListener chatActionListener, int listType) {
		super(context, chatActionListener, listType);
	}

	@Override
	protected View buildItemView(ViewGroup parent) {
		View itemView = View.inflate(mContext, R.layout.item_chat_invite, parent);
		mChatTextTxt = (TextView) itemView.findViewById(R.id.txt_invite);
		initSkin();
		return itemView;
	}

	private void initSkin(){
		IMSkinUtils.setTextColor(mChatTextTxt, "text_main_color2");
		// Only a GradientDrawable background is recolored; any other background kind keeps its
		// inflated color.
		if(mChatTextTxt.getBackground() instanceof GradientDrawable){
			((GradientDrawable)mChatTextTxt.getBackground()).setColor(ThemeConfigUtil.getColor("overlay08_color"));
		}
	}

	@Override
	protected void showChatMessageView(CTNMessage message) {
		// If the body is not a VideoCallBody, the body is cleared and the call line hidden.
		if (message.getMsgBody() instanceof VideoCallBody) {
			mVideoCallBody = (VideoCallBody) message.getMsgBody();
		} else {
			mVideoCallBody = null;
		}

		fillView();
	}
	
	@Override
	protected void setItemViewListener() {
		mChatTextTxt.setOnClickListener(view -> {
            if (mChatActionListener != null) {
                mChatActionListener.onSendVideoCall(mChatMessageBean);
            }
        });
	}

	private void fillView() {
		setItemViewLongClick(mChatTextTxt);
		showChatContent();
	}

	/**
	 * Because the click listener is registered here, it is set again on every fill.
	 */
	@Override
	public void setItemViewLongClick(View itemView) {			//戳一下和视频通话，没有长按事件
		setItemViewListener();
	}

	private void showChatContent() {
		// With no body or no call content, the line is hidden and its text is left unchanged.
		if (mVideoCallBody == null || mVideoCallBody.getCallContent() == null) {
			mChatTextTxt.setVisibility(View.GONE);
			return;
		}
		
		mChatTextTxt.setVisibility(View.VISIBLE);
		// isMyMsg() above 0 selects the own-message wording in every case of the switch.
		boolean isMyMsg = mChatMessageBean.isMyMsg() > 0;
		//呼叫状态
		int linkType = Integer.valueOf(mVideoCallBody.getCallContent().getLinkState());
		//视频通话所显示内容
		String textContent = "";
		// Codes 100 to 105 each map to an own or other string. Any other code leaves the text
		// empty while the view stays visible. A non-numeric link state throws
		// NumberFormatException from Integer.valueOf before this switch is reached.
		switch (linkType) {
		case 100:	
			//发起了视频聊天
			textContent = isMyMsg ? mContext.getString(R.string.video_call_initiated_video) : 
				mContext.getString(R.string.video_call_from_initiated_video);
			break;
		case 101:
			//发起了语音通话
			textContent = isMyMsg ? mContext.getString(R.string.video_call_initiated_auto) :
				mContext.getString(R.string.video_call_from_initiated_auto);
			break;
		case 102:
			//视频通话已结束
			textContent = isMyMsg ? mContext.getString(R.string.video_call_hangup) :
				mContext.getString(R.string.video_call_from_hangup);
			break;
		case 103:
			//通话连接提示
			textContent = isMyMsg ? mContext.getString(R.string.video_call_answer) : 
				mContext.getString(R.string.video_call_from_answer);
			break;
		case 104:
			//拒绝通话
			textContent = isMyMsg ? mContext.getString(R.string.video_call_reject) : 
				mContext.getString(R.string.video_call_from_reject);
			break;
		case 105:
			//对方正忙
			textContent = isMyMsg ? mContext.getString(R.string.video_call_busy) : 
				mContext.getString(R.string.video_call_from_busy);
			break;
		default:
			break;
		}
		
		mChatTextTxt.setText(textContent);
	}
}
