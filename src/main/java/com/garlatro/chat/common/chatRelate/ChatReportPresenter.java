/*
 * Backs a chat-report screen. It loads pages of a conversation's messages for the view and keeps
 * the messages the user ticks, at most five, in an in-memory list. On finish it turns that list
 * into a report object, serializes it to JSON and returns it to the calling activity as its
 * result. The first page loads on the caller's thread, while older pages load on a background
 * scheduler through RxJava. Selections must go through chooseChatMessage before reportFinish reads
 * them. onDestroyPresenter drops both the view and the list, so methods that use either must not
 * be called after it.
 */
package com.garlatro.chat.common.chatRelate;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.garlatro.bean.ReportBean;
import com.garlatro.bean.chat.ChatReportWord;
import com.garlatro.chat.common.chatbase.ChatBaseModel;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.utils.MsgUtils;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.message.CTNMessage;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatReportPresenter implements ChatReportContract.Presenter {
    private ChatReportContract.View mView;
    /**
     * Ticked messages, in the order they were ticked; obtainChatReport reads them, and the list is
     * null after onDestroyPresenter.
     */
    private List<CTNMessage> mReportMsgs;

    public ChatReportPresenter(ChatReportContract.View view) {
        mView = view;
        mReportMsgs = new ArrayList<>();
    }

    @Override
    public void initHeader(final String tmail, final int type) {
        if (TextUtils.isEmpty(tmail)) {
            return;
        }
    }

    @Override
    public void getChatMessages(final String myTmail, final String talkerTmail, final int chatType) {
        // No anchor id is passed here, unlike the pull-down load, which passes oldMsgId; this
        // query runs on the calling thread.
        List<CTNMessage> messages = getChatMessageList(talkerTmail, myTmail, chatType, null);
        mView.showChatMessages(messages);
    }

    @Override
    public void getPullDownChatMessages(final String myTmail, final String talkerTmail, final int chatType, final String oldMsgId, final int offset) {
        // The query runs on the computation scheduler and its result is delivered on the main
        // thread. A failed load hands the view a null list.
        Observable.just(oldMsgId)
                .map(new Func1<String, List<CTNMessage>>() {
                    @Override
                    public List<CTNMessage> call(String s) {
                        // The anchor id is fed in through just(), so the query itself runs inside
                        // map on the computation thread.
                        return getChatMessageList(talkerTmail, myTmail, chatType, s);
                    }
                }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CTNMessage>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onNext(null);
                    }

                    @Override
                    public void onNext(List<CTNMessage> messages) {
                        // mView is checked because the presenter may have been destroyed while the
                        // background load was running; offset goes to the view unchanged.
                        if (mView != null) mView.showPullDownMessages(messages, offset);
                    }
                });
    }

    @Override
    public void reportFinish(int chatType, String tmail) {
        Intent intent = new Intent();
        // The report goes back as a JSON string under the key reportBean. The cast needs the
        // view's context to be an Activity, and finish closes the screen right after the result is
        // set.
        intent.putExtra("reportBean", MsgUtils.objectToJson(obtainChatReport(chatType, tmail)));
        ((Activity) mView.getContext()).setResult(Activity.RESULT_OK, intent);
        ((Activity) mView.getContext()).finish();
    }

    @Override
    public boolean changeListMode(boolean isListMode) {
        mView.setChatListMode(isListMode);
        // Returns its argument unchanged after telling the view.
        return isListMode;
    }

    @Override
    public void chooseChatMessage(CheckBox cbSelected, CTNMessage message, boolean isChecked) {
        if (isChecked) {
            // The sixth tick is refused: a toast is shown, the checkbox is disabled, and the early
            // return skips syncing the checkbox, the message flag and the adapter.
            if (mReportMsgs.size() == 5) {
                mView.showChooseToast("\u6700\u591a\u9009\u62e95\u6761\u8bb0\u5f55!");
                cbSelected.setEnabled(false);
                return;
            } else changeReportMsgs(message, true);
        } else changeReportMsgs(message, false);
        // Reached on every untick and on every accepted tick; the checkbox and the message's own
        // choose flag are set to match, then the list redraws.
        cbSelected.setChecked(isChecked);
        message.setChoose(isChecked);
        mView.refreshAdapter();
    }

    @Override
    public void onDestroyPresenter() {
        mView = null;
        if (mReportMsgs != null) {
            mReportMsgs.clear();
            mReportMsgs = null;
        }
    }

    /**
     * The session key depends only on the two addresses, so chatType does not change which
     * messages are read; a new model is created for each query.
     */
    private List<CTNMessage> getChatMessageList(String talkerTmail, String myTmail, int chatType, String msgId) {
        String session = ChatUtils.makeSession(myTmail, talkerTmail);
        ChatBaseModel model = new ChatBaseModel();
        return model.getChatMsgList(session, msgId, 15, true);
    }

    private ReportBean obtainChatReport(int chatTpe, String tmail) {
        ReportBean reportBean = new ReportBean();
        List<ChatReportWord> list = new ArrayList<>();
        // With nothing ticked, the report still carries an empty word list, and neither tmail nor
        // groupTmail is set.
        if (mReportMsgs == null || mReportMsgs.size() == 0) {
            reportBean.setWords(list);
            return reportBean;
        }
        for (CTNMessage message : mReportMsgs) {
            ChatReportWord word = new ChatReportWord();
            // Each ticked message yields exactly one word, in tick order. A message with a null
            // body or an unmatched content type still adds a word that carries only the sender.
            word.setFrom(message.getTmail());
            MessageBody msgBody = message.getMsgBody();
            if (msgBody == null) {
                list.add(word);
                continue;
            }
            // The body is cast to the class matching the content type. Image and GIF both map to
            // type image, and numeric fields become strings: a voice body with time 12 gives time
            // "12", its url and type voice.
            switch (message.getContentType()) {
                case MsgConstants.MsgType.MSG_TEXT:
                    word.setText(((CommonBody.TextBody) msgBody).getText());
                    word.setType("text");
                    break;
                case MsgConstants.MsgType.MSG_IMG:
                    word.setUrl(((CommonBody.ImageBody) msgBody).getUrl());
                    word.setType("image");
                    break;
                case MsgConstants.MsgType.MSG_GIF:
                    word.setUrl(((CommonBody.GifBody) msgBody).getUrl());
                    word.setType("image");
                    break;
                case MsgConstants.MsgType.MSG_LOCATION:
                    CommonBody.LocationBody locationBody = (CommonBody.LocationBody) msgBody;
                    word.setLat(String.valueOf(locationBody.getLat()));
                    word.setLon(String.valueOf(locationBody.getLon()));
                    word.setUrl(locationBody.getUrl());
                    word.setType("address");
                    break;
                case MsgConstants.MsgType.MSG_VOICE:
                    CommonBody.VoiceBody voiceBody = (CommonBody.VoiceBody) msgBody;
                    word.setTime(String.valueOf(voiceBody.getTime()));
                    word.setUrl(voiceBody.getUrl());
                    word.setType("voice");
                    break;
                case MsgConstants.MsgType.MSG_COLLECT:
                    word.setFeedId(((BizBody.CollectBody) msgBody).getFavId());
                    word.setType("feed");
                    break;
                case MsgConstants.MsgType.MSG_VIDEO:
                    word.setUrl(((CommonBody.VideoBody) msgBody).getVideoUrl());
                    word.setType("video");
                    break;
                case MsgConstants.MsgType.MSG_SHARE:
                    word.setUrl(((BizBody.ShareBody) msgBody).getShareUrl());
                    word.setType("share");
                    break;
            }
            list.add(word);
        }
        reportBean.setWords(list);
        // A single chat stores the address as tmail. Group, discussion and group-app chats store
        // it as groupTmail, and any other chat type leaves both unset.
        switch (chatTpe) {
            case MsgConstants.CHAT_SINGLE_MSG:
                reportBean.setTmail(tmail);
                break;
            case MsgConstants.CHAT_GROUP_MSG:
            case MsgConstants.CHAT_DISCUSS_MSG:
            case MsgConstants.CHAT_GROUP_APP_MSG:
                reportBean.setGroupTmail(tmail);
                break;
        }
        return reportBean;
    }

    /**
     * 删除或添加到举报消息集合
     *
     * @param updateMsg
     * @param isAdd
     */
    private void changeReportMsgs(CTNMessage updateMsg, boolean isAdd) {
        // A message without an id is ignored for both adding and removing; removal drops the first
        // entry equal to it.
        if (updateMsg == null || TextUtils.isEmpty(updateMsg.getMsgId())) return;
        if (isAdd) mReportMsgs.add(updateMsg);
        else mReportMsgs.remove(updateMsg);
    }

}
