/*
 * Builds chat message bodies of many kinds (text, image, GIF, voice, card, recommendation,
 * location, video, file, topic, markdown, mail, video call) and wraps each into a TNMessage for
 * one conversation set through setSendInfo. The send methods pass through handleMessage. It checks
 * whether sending is allowed and lets setGEContentAndSendMsg stamp sender, session, avatar and
 * status. It then either hands the message to MsgSendModel or appends a notice and stores it
 * locally. The buildInput methods only build and return. When the conversation is in email mode,
 * non-mail bodies are rewrapped by buildChatMail, which renders them into an .eml file. Settings
 * live in instance fields, so setSendInfo and any reply, mention or signature setters must run
 * before sending.
 */
package com.garlatro.chat.utils;

import android.os.Environment;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.base.config.CommonConfig;
import com.garlatro.bean.TCardInfo;
import com.garlatro.chat.common.chatbase.ChatBaseModel;
import com.garlatro.chat.group.ChatGroupMemberModel;
import com.garlatro.inputtablet.bean.EmojiItem;
import com.garlatro.markdown.edit.entity.MarkdownEntity;
import com.garlatro.markdown.edit.utils.MarkDownToHtmlUtil;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.utils.MessageThumbUtils;
import com.garlatro.module.utils.MsgSendModel;
import com.garlatro.module.utils.MsgUtils;
import com.garlatro.notification.model.BusinessNoticeModel;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MailBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.body.TopicBody;
import com.garlatro.service.body.VideoCallBody;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.MsgBodyHelper;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.ItemInfoBean;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.Feed;
import com.garlatro.service.message.TNMessage;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tmstore.bean.PluginMapLocationBean;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.TAppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance carries the state of one conversation across calls; the permission result, push
 * flag, cached voice body and signature all persist between sends.
 */
public class MessageSender {

    /**
     * Reused by buildChatVoice until clearEmptyVoice drops it, so consecutive voice messages share
     * one body object unless it is cleared in between.
     */
    private CommonBody.VoiceBody voiceInfo;
    /**
     * Chat kind from setSendInfo; it selects email detection, the permission check in
     * msgCanSendCheck and the storage path in saveMessage.
     */
    private int mChatType;
    private String mMyTmail;
    private String mTalkerTmail;
    private String mSignature;
    private String mParentMsgId;
    private String mReplySessionId;
    private Set<String> mAtTmails;
    private Map<String, Object> extMap;
    /**
     * Holds the result of the latest msgCanSendCheck; starts true, so a chat type matched by no
     * case in that check keeps whatever value was there before.
     */
    private boolean isCanSend = true;
    /**
     * Gates the local save and session update on the refused path of handleMessage; starts true.
     */
    private boolean isMyCard = true;
    /**
     * Set to true by msgCanSendCheck for group, discuss and group-app chats and handed to the
     * builder's push flag; nothing in this class sets it back to false.
     */
    private boolean isPush;
    /**
     * When non-empty and sending is refused, its text is turned into an IM notice message appended
     * after the refused message.
     */
    private String mSendErrorDesc;
    /**
     * When true, setGEContentAndSendMsg rewraps every non-mail body as a mail, and
     * sendMessagesByBody sends all bodies as one mail.
     */
    private boolean mIsEmail = false;
    /**
     * Sender display name stamped on every message and used as the mail sender name by the email
     * path.
     */
    private String mPushName;
    /**
     * Avatar data fetched once in setSendInfo and copied onto each message built afterwards.
     */
    private ItemInfoBean itemInfoBean;

    /**
     * Shared sending model that performs the actual send and revoke calls.
     */
    private MsgSendModel mSendModel;

    public MessageSender() {
        mSendModel = MsgSendModel.getInstance();
    }

    /**
     * Only the "isEmail" entry is read back here; storing it overrides mIsEmail at once, and its
     * value must be a Boolean. The map is created even when the key is empty and the put is
     * skipped.
     */
    public void putExtInfo(String key, Object value) {
        if (extMap == null) {
            extMap = new HashMap<>();
        }
        if (TextUtils.isEmpty(key)) return;
        extMap.put(key, value);
        if (extMap.containsKey("isEmail")) {
            mIsEmail = (Boolean) extMap.get("isEmail");
        }
    }

    /**
     * Must run before any send or build: the builders read these fields. It also recomputes email
     * mode, push name and avatar from the new addresses via setSysMsgNotify.
     */
    public void setSendInfo(int chatType, String mMyCard, String mTalker) {
        mChatType = chatType;
        mMyTmail = mMyCard;
        mTalkerTmail = mTalker;
        setSysMsgNotify();
    }

    /**
     * An empty parent id returns early and keeps the earlier values, so a reply target once set
     * stays on every later message built by this instance.
     */
    public void setReplyParentMsgId(String parentMsgId, String sessionid) {
        if (TextUtils.isEmpty(parentMsgId)) {
            return;
        }
        mParentMsgId = parentMsgId;
        mReplySessionId = sessionid;
    }

    /**
     * The set is kept by reference; each built message gets its members joined with commas.
     */
    public void setAtTmails(Set<String> atTmails) {
        mAtTmails = atTmails;
    }

    /**
     * Used as the mail sign-off, and saved into the session's ext JSON for every message built
     * while it is non-empty.
     */
    public void setSignature(String signature) {
        mSignature = signature;
    }

    /**
     * For single chats, email mode comes from ChatUtils.isEmailAddress on both addresses, and a
     * stored "isEmail" ext entry then overrides it, so putExtInfo wins even if called before
     * setSendInfo. Group-like chats force email mode off, and other chat types keep the previous
     * value.
     */
    private void setSysMsgNotify() {
        switch (mChatType) {
            case MsgConstants.CHAT_SINGLE_MSG:
                mIsEmail = ChatUtils.getInstance().isEmailAddress(this.mMyTmail, this.mTalkerTmail);
                if (extMap != null && extMap.containsKey("isEmail")) {
                    mIsEmail = (Boolean) extMap.get("isEmail");
                }
                break;
            case MsgConstants.CHAT_GROUP_MSG:
            case MsgConstants.CHAT_DISCUSS_MSG:
            case MsgConstants.CHAT_GROUP_APP_MSG:
                mIsEmail = false;
                break;
        }
        CdtpCard cardItem = ContactManager.getInstance().getDefaultCard(mMyTmail, false);
        // The default card's name is preferred; with no card or an empty name, the suffix from
        // ChatUtils.getTmailSuffix of the own address is used.
        mPushName = (cardItem != null && !TextUtils.isEmpty(cardItem.getName())) ? cardItem.getName() : ChatUtils.getTmailSuffix(mMyTmail);

        String lookCard = mMyTmail;
        // Looks up the avatar for the own address, passing it both as the looked-up card and as
        // the own card.
        itemInfoBean = ChatUtils.getAvatar(true, mChatType, lookCard, mMyTmail, mTalkerTmail, "");
    }

    public List<CTNMessage> sendText(String content) {
        return sendText(content, null, false);
    }

    public List<CTNMessage> sendText(String content, boolean burn) {
        return sendText(content, null, burn);
    }

    public List<CTNMessage> sendText(String content, Map<String, Feed> myMaps) {
        return sendText(content, myMaps, false);
    }

    /**
     * Returns null for empty text, because buildChatText refuses it. Mentions are matched by text:
     * only a Feed whose title occurs in the content is mentioned. For example, feeds titled "Ann"
     * and "Bo" with content "hi Ann" mention only Ann.
     */
    public List<CTNMessage> sendText(String content, Map<String, Feed> myMaps, boolean burn) {
        TNMessage.Builder sendBuilder = buildChatText(content);
        if (sendBuilder == null) {
            return null;
        }
        if (myMaps != null && myMaps.size() > 0) {
            // key "-1" marks an @all entry
            if (myMaps.containsKey("-1")) {
                // When the "-1" key exists, the other entries are ignored; an all-mention is set
                // only if that feed's title also appears in the content.
                Feed feed = myMaps.get("-1");
                if (feed != null && !TextUtils.isEmpty(feed.getTitle()) && content.contains(feed.getTitle())) {
                    sendBuilder.atAll();
                }
            } else {
                List<Feed> atList = new ArrayList<Feed>();
                for (Map.Entry<String, Feed> userMap : myMaps.entrySet()) {
                    if (userMap.getValue() != null &&
                            !TextUtils.isEmpty(userMap.getValue().getTitle()) &&
                            content.contains(userMap.getValue().getTitle())) {
                        atList.add(userMap.getValue());
                    }
                }
                // The list may be empty when no title matches; it is still handed to the builder.
                sendBuilder.atSomebody((ArrayList<Feed>) atList);
            }
        }
        // Passes toSend true, so permission is rechecked and the message is sent at once when
        // allowed.
        return handleMessage(sendBuilder, true, burn);
    }

    private TNMessage.Builder buildChatText(String content) {
        if (TextUtils.isEmpty(content)) return null;
        CommonBody.TextBody body = new CommonBody.TextBody();
        body.setText(content);
        return buildTNMessage(body);
    }


    /**
     * Unlike buildChatText, empty text is not rejected here. The message is only built: no
     * permission check, no status or session stamping, no send and no local save.
     */
    public List<CTNMessage> buildInputText(String content) {
        CommonBody.TextBody body = new CommonBody.TextBody();
        body.setText(content);
        return handleNotSendMessage(buildTNMessage(body));
    }

    /**
     * A GIF path is turned into a GifBody by buildChatImg, so the given dimensions apply only to
     * still images.
     */
    public List<CTNMessage> sendImg(String imgUrl, String bigImgUrl, int w, int h, boolean isOrigin) {
        return handleMessage(buildChatImg(imgUrl, bigImgUrl, w, h, isOrigin));
    }

    public List<CTNMessage> buildInputImg(String imgUrl, String bigImgUrl, int w, int h, boolean isOrigin) {
        final TNMessage.Builder sendBuilder = buildTNMessage(buildChatImg(imgUrl, bigImgUrl, w, h, isOrigin));
        return handleNotSendMessage(sendBuilder);
    }

    /**
     * Permission is checked once before the loop. Each image goes through handleMessage with
     * toSend false, so nothing is sent mid-loop; afterwards the first message of each result is
     * sent in order, only if allowed. On refusal, handleMessage stores each image locally, and the
     * returned list also holds any error notices.
     */
    public List<CTNMessage> sendImgs(List<String> imgUrl, boolean isOrigin) {
        if (imgUrl == null || imgUrl.size() == 0) {
            return null;
        }
        List<CTNMessage> sendLists = new ArrayList<>();
        msgCanSendCheck();
        List<CTNMessage> cmList = new ArrayList<>();
        int size = imgUrl.size();
        for (int i = 0; i < size; i++) {
            String imgPath = imgUrl.get(i);
            TNMessage.Builder sendBuilder = buildTNMessage(buildChatImg(imgPath, null, 0, 0, isOrigin));
            List<CTNMessage> messages = handleMessage(sendBuilder, false, false);
            if (messages != null) {
                sendLists.addAll(messages);
                cmList.add(messages.get(0));
            }
        }
        if (isCanSend) {
            sendMessages(cmList);
        }
        return sendLists;
    }

    /**
     * Build-only counterpart of sendImgs; each entry becomes an unstamped message with measured
     * dimensions.
     */
    public List<CTNMessage> buildInputImgs(List<String> imgUrl, boolean isOrigin) {
        if (imgUrl == null || imgUrl.size() == 0) {
            return null;
        }
        List<CTNMessage> sendLists = new ArrayList<>();
        int size = imgUrl.size();
        for (int i = 0; i < size; i++) {
            String imgPath = imgUrl.get(i);
            TNMessage.Builder sendBuilder = buildTNMessage(buildChatImg(imgPath, null, 0, 0, isOrigin));
            List<CTNMessage> messages = handleNotSendMessage(sendBuilder);
            if (messages != null) {
                sendLists.addAll(messages);
            }
        }
        return sendLists;
    }

    /**
     * GIF detection comes first and returns a local-path GifBody, which skips size, dimensions and
     * the original flag.
     */
    public MessageBody buildChatImg(String imgUrl, String bigImgUrl, int w, int h, boolean isOrigin) {
        if (ChatUtils.getInstance().isGif(imgUrl)) {
            return buildChatGif(imgUrl);
        }
        CommonBody.ImageBody body = new CommonBody.ImageBody();
        if (!TextUtils.isEmpty(imgUrl)) {
            body.setImagePath(imgUrl);
        }
        if (!TextUtils.isEmpty(bigImgUrl)) {
            body.setBigImagePath(bigImgUrl);
        }
        body.setOriginal(isOrigin);
        // The byte size is read only when imgUrl names an existing local file, and the long length
        // is narrowed to int.
        if (!TextUtils.isEmpty(imgUrl) && new File(imgUrl).exists()) {
            body.setSize((int) new File(imgUrl).length());
        }

        //处理图片宽高
        if (w > 0 && h > 0) {
            body.setW(w);
            body.setH(h);
        } else if (!TextUtils.isEmpty(bigImgUrl) || !TextUtils.isEmpty(imgUrl)) {
            // Reached when either given dimension is not positive; both are then measured from
            // bigImgUrl if present, else from imgUrl. For example, w=0 and h=300 discards the 300
            // and uses the measured pair.
            String urlPath = !TextUtils.isEmpty(bigImgUrl) ? bigImgUrl : imgUrl;
            int[] size = ChatUtils.getInstance().getImageSize(urlPath);
            body.setW(size[0]);
            body.setH(size[1]);
        }
        body.setPicFormat(1);

        return body;
    }

    public List<CTNMessage> sendVoice(String path, int time) {
        return handleMessage(buildChatVoice(path, time));
    }

    /**
     * Build-only voice message; it mutates the cached voiceInfo just like sendVoice does.
     */
    public List<CTNMessage> builiInputVoice(String path, int time) {
        return handleNotSendMessage(buildTNMessage(buildChatVoice(path, time)));
    }

    /**
     * Mutates and returns the shared voiceInfo. An empty path keeps the local path from the
     * previous call, while time and status are overwritten on each call.
     */
    public CommonBody.VoiceBody buildChatVoice(String path, int time) {
        if (voiceInfo == null) {
            voiceInfo = new CommonBody.VoiceBody();
        }
        if (!TextUtils.isEmpty(path)) {
            voiceInfo.setLocalPath(path);
        }
        voiceInfo.setTime(time);
        voiceInfo.setStatus(3);
        return voiceInfo;
    }

    /**
     * Drops the cached body so the next buildChatVoice starts from a fresh object; sendMessage
     * calls this for voice resends.
     */
    public void clearEmptyVoice() {
        if (voiceInfo != null) {
            voiceInfo = null;
        }
    }

    public CTNMessage sendEmptyVoice() {
        return null;
    }

    /**
     * A null card returns null without a permission check or any local save.
     */
    public List<CTNMessage> sendCard(CdtpCard cardItem) {
        if (cardItem == null) {
            return null;
        }
        return handleMessage(buildCard(cardItem));
    }

    /**
     * Copies only the non-empty fields. The card content goes into the feed id, which
     * buildChatMail later writes out as the text of a .vcf attachment.
     */
    public BizBody.CardBody buildCard(CdtpCard card) {
        if (card == null) {
            return null;
        }
        BizBody.CardBody body = new BizBody.CardBody();
        if (!TextUtils.isEmpty(card.getAvatar())) {
            body.setUrl(card.getAvatar());
        }
        if (!TextUtils.isEmpty(card.getName())) {
            body.setNick(card.getName());
        }
        if (!TextUtils.isEmpty(card.getTemail())) {
            body.setDesc(card.getTemail());
        }
        if (!TextUtils.isEmpty(card.getContent())) {
            body.setFeedId(card.getContent());
        }
        return body;
    }

    /**
     * Build-only card message; a null card returns null.
     */
    public List<CTNMessage> buildInputCard(CdtpCard cardItem) {
        if (cardItem == null) {
            return null;
        }
        return handleNotSendMessage(buildTNMessage(buildCard(cardItem)));
    }

    public List<CTNMessage> sendRecommend(TCardInfo recommendCard) {
        if (recommendCard == null) {
            return null;
        }
        return handleMessage(buildChatRecommend(recommendCard));
    }

    /**
     * The card id is always set, converted to text by string concatenation; avatar and title are
     * copied only when non-empty.
     */
    private BizBody.RecommendBody buildChatRecommend(TCardInfo recommendCard) {
        if (recommendCard == null) {
            return null;
        }
        BizBody.RecommendBody body = new BizBody.RecommendBody();
        body.setFeedId(recommendCard.getCardId() + "");
        if (!TextUtils.isEmpty(recommendCard.getAvatar())) {
            body.setUrl(recommendCard.getAvatar());
        }
        if (!TextUtils.isEmpty(recommendCard.getTitle())) {
            body.setNick(recommendCard.getTitle());
        }
        return body;
    }

    public List<CTNMessage> sendLocation(PluginMapLocationBean locationBean) {
        if (locationBean == null) {
            return null;
        }
        return handleMessage(buildChatLocation(locationBean));
    }

    /**
     * Build-only location message; a null bean returns null.
     */
    public List<CTNMessage> builInputLocation(PluginMapLocationBean locationBean) {
        if (locationBean == null) {
            return null;
        }
        return handleNotSendMessage(buildTNMessage(buildChatLocation(locationBean)));
    }

    /**
     * A non-empty URL fills url and big image, and its thumbnail URL comes from MessageThumbUtils.
     * Latitude, longitude and title are set unconditionally.
     */
    public CommonBody.LocationBody buildChatLocation(PluginMapLocationBean location) {
        if (location == null) {
            return null;
        }
        CommonBody.LocationBody locationBody = new CommonBody.LocationBody();
        if (!TextUtils.isEmpty(location.getUrl())) {
            locationBody.setUrl(location.getUrl());
            locationBody.setBigImageUrl(location.getUrl());
            locationBody.setThumbImageUrl(MessageThumbUtils.getImgThumbUrl(location.getUrl()));
        }
        if (!TextUtils.isEmpty(location.getContent())) {
            locationBody.setDesc(location.getContent());
        }
        locationBody.setLat(location.getLatitude());
        locationBody.setLon(location.getLongitude());
        locationBody.setTitle(location.getLocation());
        return locationBody;
    }

    public List<CTNMessage> sendGif(EmojiItem emojiItem) {
        if (emojiItem == null) {
            return null;
        }
        return handleMessage(buildChatGif(emojiItem));
    }

    /**
     * The animated entry wins: with a non-empty GIF name its name and URL are used, otherwise the
     * static icon name is set as text even if empty. The icon URL is added only when present.
     */
    private CommonBody.GifBody buildChatGif(EmojiItem emojiItem) {
        if (emojiItem == null) {
            return null;
        }
        CommonBody.GifBody body = new CommonBody.GifBody();
        if (!TextUtils.isEmpty(emojiItem.getEmojiGif())) {
            body.setText(emojiItem.getEmojiGif());
            if (!TextUtils.isEmpty(emojiItem.getEmojiGifUrl())) {
                body.setUrl(emojiItem.getEmojiGifUrl());
            }
        } else {
            body.setText(emojiItem.getEmojiIcon());
            if (!TextUtils.isEmpty(emojiItem.getEmojiIconUrl())) {
                body.setUrl(emojiItem.getEmojiIconUrl());
            }
        }
        if (!TextUtils.isEmpty(emojiItem.getEmojiPackId())) {
            body.setFbId(emojiItem.getEmojiPackId());
        }
        if (!TextUtils.isEmpty(emojiItem.getEmojiDesc())) {
            body.setDesc(emojiItem.getEmojiDesc());
        }
        return body;
    }

    /**
     * Used for GIF files picked as images: only the local path and a fixed description are set.
     */
    public CommonBody.GifBody buildChatGif(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        CommonBody.GifBody body = new CommonBody.GifBody();
        body.setLocalPath(path);
        body.setDesc("动画表情");
        return body;
    }

    public List<CTNMessage> sendVideo(String path, int videoTotalTime, int frist_w, int frist_h) {
        return handleMessage(buildChatVideo(path, videoTotalTime, 0, frist_w, frist_h));
    }

    /**
     * Build-only video message, with a zero current size like sendVideo.
     */
    public List<CTNMessage> buildInputVideo(String path, int videoTotalTime, int frist_w, int frist_h) {
        return handleNotSendMessage(buildTNMessage(buildChatVideo(path, videoTotalTime, 0, frist_w, frist_h)));
    }

    /**
     * Status is 2 when the path names an existing file and 0 otherwise, so an empty or missing
     * path yields 0.
     */
    public CommonBody.VideoBody buildChatVideo(String path, int videoTotalTime, int nowSize, int frist_w, int frist_h) {
        CommonBody.VideoBody body = new CommonBody.VideoBody();
        if (!TextUtils.isEmpty(path)) {
            body.setVideoLocalPath(path);
        }
        body.setVideoPicWidth(frist_w);
        body.setVideoPicHeight(frist_h);
        body.setVideoLen(videoTotalTime);
        body.setVideoNowSize(nowSize);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            body.setStatus(2);
        } else {
            body.setStatus(0);
        }
        return body;
    }

    /**
     * Permission comes from this sender's chat type and addresses, not from the message's. The
     * revoke is dropped without notice when refused or when the message has no own address.
     */
    public void sendRevokeMessage(CTNMessage message) {
        if (message == null) {
            return;
        }
        msgCanSendCheck();
        String card = message.getMyTmail();
        if (isCanSend && !TextUtils.isEmpty(card)) {
            mSendModel.revokeMessage(message);
        }
    }

    /**
     * Same batching as sendImgs: one permission check, each built with toSend false, then the
     * first message of each result sent if allowed. Null entries are skipped. Files whose format
     * ChatUtils treats as video become VideoBody with zero length and the file's picture size.
     */
    public List<CTNMessage> sendFiles(List<CommonBody.FileBody> filesInfo) {
        if (filesInfo == null || filesInfo.size() == 0) {
            return null;
        }
        List<CTNMessage> sendLists = new ArrayList<>();
        msgCanSendCheck();
        List<CTNMessage> cmLists = new ArrayList<>();
        int size = filesInfo.size();
        for (int i = 0; i < size; i++) {
            CommonBody.FileBody fileItem = filesInfo.get(i);
            if (fileItem == null) {
                continue;
            }
            TNMessage.Builder sendBuilder = buildTNMessage(ChatUtils.isVideoFile(fileItem.getFormat()) ?
                    buildChatVideo(fileItem.getLocalPath(), 0, 0, fileItem.getVideoPicWidth(), fileItem.getVideoPicHeight())
                    : buildChatFile(fileItem));
            List<CTNMessage> messages = handleMessage(sendBuilder, false, false);
            if (messages != null) {
                sendLists.addAll(messages);
                cmLists.add(messages.get(0));
            }
        }
        if (isCanSend) {
            sendMessages(cmLists);
        }
        return sendLists;
    }

    /**
     * Mutates the caller's FileBody in place, setting status 2, and returns the same object.
     */
    public CommonBody.FileBody buildChatFile(CommonBody.FileBody fileItem) {
        if (fileItem == null) return null;
        fileItem.setStatus(2);
        return fileItem;
    }

    /**
     * Build-only counterpart of sendFiles, with the same null skipping and video detection.
     */
    public List<CTNMessage> buildInputFiles(List<CommonBody.FileBody> filesInfo) {
        if (filesInfo == null || filesInfo.size() == 0) {
            return null;
        }
        List<CTNMessage> sendLists = new ArrayList<>();
        int size = filesInfo.size();
        CommonBody.FileBody fileItem;
        for (int i = 0; i < size; i++) {
            fileItem = filesInfo.get(i);
            if (fileItem == null) {
                continue;
            }

            TNMessage.Builder sendBuilder = buildTNMessage(ChatUtils.isVideoFile(fileItem.getFormat()) ?
                    buildChatVideo(fileItem.getLocalPath(), 0, 0, fileItem.getVideoPicWidth(), fileItem.getVideoPicHeight())
                    : buildChatFile(fileItem));
            List<CTNMessage> messages = handleNotSendMessage(sendBuilder);
            if (messages != null) {
                sendLists.addAll(messages);
            }
        }
        return sendLists;
    }

    public List<CTNMessage> sendTopic(String title, String summary, List<String> receiver, List<String> cc, List<TopicBody.TopicContentBody> content) {
        return handleMessage(buildChatTopic(title, summary, receiver, cc, content));
    }

    /**
     * The markdown is converted to HTML at send time and stored next to the original text, so
     * buildChatMail can reuse the HTML without converting again.
     */
    public List<CTNMessage> sendMarkdown(String title, String text, String saveTime) {
        BizBody.MarkdownBody markdownBody = new BizBody.MarkdownBody();
        markdownBody.setTitle(title);
        markdownBody.setOriginText(text);
        MarkdownEntity util = MarkDownToHtmlUtil.ofContent(text);
        markdownBody.setHtmlStr(util.getHtml());
        markdownBody.setModifiedTime(saveTime);
        return handleMessage(markdownBody);
    }

    /**
     * Only the counts of receivers and cc entries are stored, not the addresses; both lists must
     * be non-null because size() is called on them directly.
     */
    public TopicBody buildChatTopic(String title, String summary, List<String> receiver, List<String> cc, List<TopicBody.TopicContentBody> content) {
        TopicBody body = new TopicBody();
        body.setTitle(title);
        body.setReceiveCount(receiver.size());
        body.setCcCount(cc.size());
        body.setContent(content);
        return body;
    }

    public List<CTNMessage> sendMail(String title, String nickName,
                                     List<MessageBody> contents,
                                     List<String> receivers,
                                     List<String> ccs) {
        // Delegates with an empty subtitle, so no subtitle part is added to the mail body.
        return sendMail(title, nickName, contents, receivers, ccs, "");
    }

    public List<CTNMessage> sendMail(String title, String nickName,
                                     List<MessageBody> contents,
                                     List<String> receivers,
                                     List<String> ccs, String subTitle) {
        return handleMessage(buildChatMail(title, nickName, contents, receivers, ccs, subTitle));
    }

    /**
     * Used by the email rewrap in setGEContentAndSendMsg: with both recipient lists empty, the
     * mail is addressed to mTalkerTmail alone.
     */
    private MailBody buildChatMail(String title, String nickName, List<MessageBody> contents) {
        return buildChatMail(title, nickName, contents, Collections.<String>emptyList(), Collections.<String>emptyList(), "");
    }

    /**
     * Assembles a MailEmlBody from subject, paired HTML and plain parts, attachments, sender and
     * recipients, then writes it to an .eml file. It returns null when the file was not generated,
     * and callers then fall back or return null.
     */
    private MailBody buildChatMail(String title, String nickName,
                                   List<MessageBody> contents,
                                   List<String> receivers,
                                   List<String> ccs, String subTitle) {
        if (receivers == null) {
            receivers = new ArrayList<>();
        }
        if (ccs == null) {
            ccs = new ArrayList<>();
        }

        MailBody mailBody = new MailBody();
        MailBody.MailEmlBody mailEmlBody = new MailBody.MailEmlBody();
        mailBody.emlBody = mailEmlBody;

        //body
        List<Pair<String, String>> bodys = new ArrayList<>();
        // Files, images, cards and videos become attachments referenced by local path; text and
        // markdown become body parts.
        List<MailBody.AttachmentAttribute> attachmentAttributes = new ArrayList<>();

        //邮件主题
        MailBody.TextAttribute subjectAttr = new MailBody.TextAttribute();
        // An empty title falls back to a string resource formatted with the own address.
        if (!TextUtils.isEmpty(title)) {
            subjectAttr.text = title;
        } else {
            subjectAttr.text = String.format(TAppManager.getContext().getString(R.string.msg_detail_default_subject), mMyTmail);
        }
        // The preview title is the same text as the subject.
        mailBody.extTitle = subjectAttr.text;
        mailEmlBody.subject = new MailBody.TextAttribute[1];
        mailEmlBody.subject[0] = subjectAttr;

        //邮件内容、附件
        if (contents != null && !contents.isEmpty()) {
            for (MessageBody contentBody : contents) {
                if (contentBody == null) {
                    continue;
                }

                // Bodies whose type code matches no case, or whose class fails the instanceof
                // guard, are dropped from the mail.
                int type = MsgBodyHelper.getContentType(contentBody.getClass());
                // 拼装各种消息类型：文件、图片、名片、视频、纯文本和富文本
                switch (type) {
                    case 1://text
                        if (contentBody instanceof CommonBody.TextBody) {
                            String text = ((CommonBody.TextBody) contentBody).getText();
                            // The plain part keeps the raw text, and the HTML part wraps it in a
                            // styled paragraph.
                            Pair<String, String> bodyPair = new Pair<>(text, String.format("<p style='font-size:16px;color:black'>%s</p>", text));
                            bodys.add(bodyPair);
                        }
                        break;

                    case 14://file
                        if (contentBody instanceof CommonBody.FileBody) {
                            MailBody.AttachmentAttribute attachmentAttr = new MailBody.AttachmentAttribute();
                            attachmentAttr.localPath = ((CommonBody.FileBody) contentBody).getLocalPath();
                            attachmentAttributes.add(attachmentAttr);
                        }
                        break;
                    case 3://image
                        if (contentBody instanceof CommonBody.ImageBody) {
                            MailBody.AttachmentAttribute attachmentAttr = new MailBody.AttachmentAttribute();
                            attachmentAttr.localPath = ((CommonBody.ImageBody) contentBody).getImagePath();
                            attachmentAttributes.add(attachmentAttr);
                        }
                        break;
                    case 4://vcard
                        if (contentBody instanceof BizBody.CardBody) {
                            MailBody.AttachmentAttribute attachmentAttr = new MailBody.AttachmentAttribute();
                            // The card's feed id is written to a new .vcf file under external
                            // storage, named by the current time in milliseconds, and that path is
                            // attached.
                            String vcardPath = Environment.getExternalStorageDirectory() + File.separator + "toon/vcard/";
                            String vcardName = System.currentTimeMillis() + ".vcf";
                            String vCardData = ((BizBody.CardBody) contentBody).getFeedId();
                            ChatUtils.getInstance().writeContentToFile(vCardData, vcardPath, vcardName);
                            attachmentAttr.localPath = vcardPath + vcardName;
                            attachmentAttributes.add(attachmentAttr);
                        }
                        break;
                    case 42://markdown
                        if (contentBody instanceof BizBody.MarkdownBody) {
                            BizBody.MarkdownBody body = (BizBody.MarkdownBody) contentBody;
                            String originText = body.getOriginText();
                            String htmlStr = body.getHtmlStr();
                            // Reuses the HTML stored by sendMarkdown and converts the original
                            // text only when that HTML is empty.
                            if (TextUtils.isEmpty(htmlStr)) {
                                htmlStr = MarkDownToHtmlUtil.ofContent(originText).getHtml();
                            }
                            Pair<String, String> bodyPair = new Pair<>(originText, htmlStr);
                            bodys.add(bodyPair);
                        }
                        break;
                    case 10://video
                        if (contentBody instanceof CommonBody.VideoBody) {
                            MailBody.AttachmentAttribute attachmentAttr = new MailBody.AttachmentAttribute();
                            attachmentAttr.localPath = ((CommonBody.VideoBody) contentBody).getVideoLocalPath();
                            attachmentAttributes.add(attachmentAttr);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        //签名。如果没有签名的话，使用默认签名
        if (TextUtils.isEmpty(mSignature)) {
            // The default is written back into the field, so it stays for later messages, and
            // setGEContentAndSendMsg then saves it into the session ext JSON.
            mSignature = TAppManager.getContext().getString(R.string.tmail_default_signature);
        }

        StringBuilder extContentBuilder = new StringBuilder();
        // The signature part is always added after the content parts; the plain form leads with
        // two CRLF pairs and a dash.
        String signature = "\r\n\r\n——" + mSignature;
        Pair<String, String> bodyPair = new Pair<>(signature, String.format("<br><br><p style='font-size:16px;color:#5c5c5c'>——%s", mSignature));
        bodys.add(bodyPair);

        //副标题
        if (!TextUtils.isEmpty(subTitle)) {
            // A subtitle adds an HTML part only; its plain counterpart is an empty string.
            bodyPair = new Pair<>("", subTitle);
            bodys.add(bodyPair);
        }

        //拼装邮件正文
        if (!bodys.isEmpty()) {
            // The HTML and plain arrays are filled at the same index, so part i of one always
            // matches part i of the other.
            mailEmlBody.body = new MailBody.TextAttribute[bodys.size()];
            mailEmlBody.textBody = new MailBody.TextAttribute[bodys.size()];
            for (int i = 0; i < bodys.size(); i++) {
                bodyPair = bodys.get(i);
                if (bodyPair != null) {
                    String originText = bodyPair.first;
                    String htmlStr = bodyPair.second;
                    MailBody.TextAttribute htmlAttr = new MailBody.TextAttribute();
                    htmlAttr.text = htmlStr;
                    htmlAttr.type = "text/html";
                    mailEmlBody.body[i] = htmlAttr;

                    MailBody.TextAttribute textAttr = new MailBody.TextAttribute();
                    textAttr.text = originText;
                    textAttr.type = "text/plain";
                    mailEmlBody.textBody[i] = textAttr;

                    //替换原文中的换行，保证显示效果
                    if (originText != null) {
                        // Builds the preview: each CRLF becomes one space. For example, "hello"
                        // plus the signature part "\r\n\r\n——Sig" gives "hello  ——Sig".
                        originText = originText.replace("\r\n", " ");
                    } else {
                        originText = "";
                    }
                    extContentBuilder.append(originText);
                }
            }
            // The preview is cut to its first 100 characters; shorter text is kept whole.
            mailBody.extEmailContent = extContentBuilder.length() > 100 ?
                    extContentBuilder.substring(0, 100) : extContentBuilder.toString();
        }

        //邮件附件
        if (!attachmentAttributes.isEmpty()) {
            // The preview file count is the number of attachments collected.
            mailEmlBody.attachment = new MailBody.AttachmentAttribute[attachmentAttributes.size()];
            attachmentAttributes.toArray(mailEmlBody.attachment);
            mailBody.extFileContent = attachmentAttributes.size();
        }

        //sender
        MailBody.MailAddress senderAddr = new MailBody.MailAddress();
        // The sender is always the own address, with the caller's nickname.
        senderAddr.addr = mMyTmail;
        senderAddr.name = nickName;
        mailEmlBody.from = senderAddr;

        //receiver
        if (receivers.isEmpty() && ccs.isEmpty()) {
            // With no receivers and no cc, the conversation partner becomes the only To address.
            // Otherwise only the given lists are used, so passing only cc leaves To unset.
            mailEmlBody.to = new MailBody.MailAddress[1];
            MailBody.MailAddress receiverAddr = new MailBody.MailAddress();
            receiverAddr.addr = mTalkerTmail;
            mailEmlBody.to[0] = receiverAddr;
        } else {
            if (receivers.size() > 0) {
                mailEmlBody.to = new MailBody.MailAddress[receivers.size()];
                for (int i = 0; i < receivers.size(); i++) {
                    MailBody.MailAddress receiverAddr = new MailBody.MailAddress();
                    receiverAddr.addr = receivers.get(i);
                    mailEmlBody.to[i] = receiverAddr;
                }
            }
            if (ccs.size() > 0) {
                mailEmlBody.cc = new MailBody.MailAddress[ccs.size()];
                for (int i = 0; i < ccs.size(); i++) {
                    MailBody.MailAddress receiverAddr = new MailBody.MailAddress();
                    receiverAddr.addr = ccs.get(i);
                    mailEmlBody.cc[i] = receiverAddr;
                }
            }
        }

        //生成eml文件
        String emlDir = CommonConfig.Tmail_File_Path.DIR_APP_CACHE_EMAIL_FILE;
        // Creates only the last directory level if it is missing.
        File dirFile = new File(emlDir);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // The file is named by the current time in milliseconds inside the email cache directory.
        String emlPath = emlDir + System.currentTimeMillis() + ".eml";
        boolean result = ChatUtils.getInstance().generateEML(emlPath, mailEmlBody);
        if (result) {
            mailBody.emlPath = emlPath;
            mailBody.size = new File(emlPath).length();
        }

        // Path and size are set only on success, so an empty path means generation failed.
        return TextUtils.isEmpty(mailBody.emlPath) ? null : mailBody;
    }

    private BizBody.IMNoticeBody buildChatIMNoticeBody(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        BizBody.IMNoticeBody body = new BizBody.IMNoticeBody();
        body.setText(text);
        return body;
    }

    /**
     * Builds an unstamped IM notice message from text.
     */
    public TNMessage buildChatIMNotice(String text) {
        return buildTNMessage(buildChatIMNoticeBody(text)).build();
    }

    /**
     * An empty channel id returns null. The call type is "singleVideoAudio" for single chats and
     * empty otherwise. The uid is the hash code of the own address, so setSendInfo must have set
     * that address.
     */
    public List<CTNMessage> sendCallVideo(int linkState, String channelId) {
        if(TextUtils.isEmpty(channelId)){
            return null;
        }
        VideoCallBody videoCallBody = new VideoCallBody();
        VideoCallBody.VideoCallContent callContent = new VideoCallBody.VideoCallContent();
        videoCallBody.setType(mChatType == MsgConstants.CHAT_SINGLE_MSG ? "singleVideoAudio" : "");
        callContent.setChannelId(channelId);
        callContent.setLinkState(linkState + "");
        callContent.setUid(mMyTmail.hashCode() + "");
        videoCallBody.setCallContent(callContent);
        return handleMessage(buildTNMessage(videoCallBody),true,false);
    }

    /**
     * Builds and stamps the message without sending it: push name, avatar, email rewrap, send
     * status, addresses, session, timestamp, mentions and signature. The rewrap runs before the
     * status checks because those read the final content type.
     */
    private TNMessage setGEContentAndSendMsg(TNMessage.Builder sendBuilder) {
        if (mChatType == MsgConstants.PERSONAL_NOTIFICATION_MSG) {
            // Personal notification chats flag the message for the app side.
            sendBuilder.up2App();
        }
        sendBuilder.senderName(mPushName);
        sendBuilder.push(isPush);
        TNMessage message = sendBuilder.build();
        message.setNickName(mPushName);
        if (itemInfoBean != null) {
            message.setAvatar(itemInfoBean.getAvatar());
            message.setCardId(itemInfoBean.getCardId());
            message.setCardVcf(itemInfoBean.getVcf());
            message.setAvatarType(itemInfoBean.getAvatarType());
        }

        if (mIsEmail) {
            MessageBody msgBody = message.getMsgBody();
            // 22: mail content type
            if (message.getContentType() != MsgConstants.MsgType.MSG_MAIL || !(msgBody instanceof MailBody)) {
                // The single body is wrapped into a mail to the partner. If the .eml could not be
                // written, the original message is kept.
                List<MessageBody> content = new ArrayList<>();
                content.add(msgBody);
                MailBody mailBody = buildChatMail("", mPushName, content);
                if (mailBody != null) {
                    sendBuilder.content(mailBody);
                    message = sendBuilder.build();
                }
            }
        }

        if (isCanSend) {
            // Status follows the latest permission check: 3 when allowed, 2 when refused.
            message.setSendStatus(3);
        } else {
            message.setSendStatus(2);
        }
        // media messages fail right away when offline
        if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext()) && (
                message.getContentType() == MsgConstants.MsgType.MSG_IMG
                        || message.getContentType() == MsgConstants.MsgType.MSG_FILE
                        || message.getContentType() == MsgConstants.MsgType.MSG_VIDEO
                        || message.getContentType() == MsgConstants.MsgType.MSG_VOICE
        )) {
            // Overrides to the refused status even when sending was allowed.
            message.setSendStatus(2);
        }

        if (!TextUtils.isEmpty(mMyTmail)) {
            message.setTmail(mMyTmail);
            message.setMyTmail(mMyTmail);
        }
        if (!TextUtils.isEmpty(mTalkerTmail)) {
            message.setTalkerTmail(mTalkerTmail);
        }
        if (!TextUtils.isEmpty(message.getParentMsgId()) && mChatType == MsgConstants.CHAT_TOPIC_MSG) {
            // Topic replies reuse the stored reply session; other messages get a session derived
            // from both addresses, and if either address is empty no session is set here.
            message.setSessionId(mReplySessionId);
        } else if (!TextUtils.isEmpty(mMyTmail) && !TextUtils.isEmpty(mTalkerTmail)) {
            message.setSessionId(ChatUtils.makeSession(mMyTmail, mTalkerTmail));
        }

        message.setTimestamp(System.currentTimeMillis());
        message.setType(mChatType);
        if (mAtTmails != null && !mAtTmails.isEmpty()) {
            StringBuilder extBuilder = new StringBuilder();
            for (String tmail : mAtTmails) {
                extBuilder.append(tmail).append(",");
            }
            // Removes the trailing comma, so a set of a and b becomes "a,b" in the set's iteration
            // order.
            extBuilder.delete(extBuilder.length() - 1, extBuilder.length());
            message.setAtTemails(extBuilder.toString());
        }
        if (!TextUtils.isEmpty(mSignature)) {
            Map<String, String> extMap = new HashMap<>();
            // Stored under "signature_" plus the session id; this runs for each message while a
            // signature is set.
            extMap.put("signature_" + message.getSessionId(), mSignature);
            String extJson = JsonConversionUtil.toJson(extMap);
            NativeApiServices.ChatServer.updateSessionExtJson(message.getSessionId(), extJson);
        }
        return message;
    }

    /**
     * In email mode all bodies travel as one mail addressed to the partner. Otherwise they are
     * batched like sendImgs: one permission check, then the first message of each result sent if
     * allowed.
     */
    public List<CTNMessage> sendMessagesByBody(List<MessageBody> bodies) {
        if (bodies == null || bodies.isEmpty()) {
            return null;
        }
        if (mIsEmail) {
            return sendMail("", mPushName, bodies, Collections.<String>emptyList(), Collections.<String>emptyList());
        }

        List<CTNMessage> sendLists = new ArrayList<>();
        msgCanSendCheck();
        List<CTNMessage> cmList = new ArrayList<>();
        for (MessageBody body : bodies) {
            TNMessage.Builder sendBuilder = buildTNMessage(body);
            List<CTNMessage> sendList = handleMessage(sendBuilder, false, false);
            if (sendList != null) {
                sendLists.addAll(sendList);
                cmList.add(sendList.get(0));
            }
        }
        if (isCanSend) {
            sendMessages(cmList);
        }
        return sendLists;
    }

    /**
     * Same batching as sendMessagesByBody, but with the burn flag set and without the email path.
     */
    public List<CTNMessage> sendBurnMessagesByBody(List<MessageBody> bodies) {
        if (bodies == null || bodies.isEmpty()) {
            return null;
        }

        List<CTNMessage> sendLists = new ArrayList<>();
        msgCanSendCheck();
        List<CTNMessage> cmList = new ArrayList<>();
        for (MessageBody body : bodies) {
            TNMessage.Builder sendBuilder = buildTNMessage(body);
            List<CTNMessage> sendList = handleMessage(sendBuilder, false, true);
            if (sendList != null) {
                sendLists.addAll(sendList);
                CTNMessage message = sendList.get(0);
                message.setMsgType(1);
                cmList.add(message);
            }
        }
        if (isCanSend) {
            sendMessages(cmList);
        }
        return sendLists;
    }

    /**
     * Each entry is cast to TNMessage, which holds for the messages built by handleMessage.
     */
    private void sendMessages(List<CTNMessage> cmList) {
        if (cmList == null || cmList.size() == 0) {
            return;
        }
        for (CTNMessage message : cmList) {
            mSendModel.sendMessage((TNMessage) message);
        }
    }

    /**
     * Rebuilds an existing message with this sender's current chat type, addresses and parent id,
     * then sends it. The burn flag is kept when its msg type is 1.
     */
    public List<CTNMessage> sendMessage(CTNMessage message) {
        if (message == null || message.getMsgBody() == null) {
            LogUtils.e("MessageSender", "buildSendMessage bean is null");
            return null;
        }
        TNMessage.Builder sendBuilder = buildTNMessage(message);

        // 2: voice content type
        if (message.getContentType() == MsgConstants.MsgType.MSG_VOICE) {
            // A voice resend drops the cached voice body so the next recording does not reuse it.
            clearEmptyVoice();
        }
        return handleMessage(sendBuilder, true, message.getMsgType() == 1);
    }

    private TNMessage.Builder buildTNMessage(MessageBody body) {
        // A null body is passed to the builder as is; callers such as handleMessage(MessageBody)
        // filter null first.
        TNMessage.Builder sendBuilder = new TNMessage.Builder(mChatType, mMyTmail, mTalkerTmail, mParentMsgId);

        sendBuilder.content(body);
        return sendBuilder;
    }

    private TNMessage.Builder buildTNMessage(CTNMessage message) {
        TNMessage.Builder sendBuilder = new TNMessage.Builder(message);
        // Copies the stored message, then overwrites its chat type, addresses and parent id with
        // this sender's current values.
        sendBuilder.resetParam(mChatType, mMyTmail, mTalkerTmail, mParentMsgId);
        sendBuilder.content(message.getMsgBody());
        return sendBuilder;
    }

    /**
     * A null body, for example from a failed mail build, returns null without any check or save.
     */
    private List<CTNMessage> handleMessage(MessageBody body) {
        if (body == null) {
            return null;
        }
        TNMessage.Builder sendBuilder = buildTNMessage(body);
        return handleMessage(sendBuilder, true, false);
    }

    /**
     * With toSend false the permission check is skipped, because the batch callers already ran it.
     * When allowed, the message is sent only if toSend and returned without a local save. When
     * refused, an optional error notice follows it, and both are stored and added to sessions.
     */
    private List<CTNMessage> handleMessage(TNMessage.Builder sendBuilder, boolean toSend, boolean isBurn) {
        if (sendBuilder == null) {
            return null;
        }
        if (toSend) {
            msgCanSendCheck();
        }
        List<CTNMessage> sendList = new ArrayList<>();

        TNMessage ctnMessage = setGEContentAndSendMsg(sendBuilder);
        ctnMessage.setMsgType(isBurn ? 1 : 0);

        sendList.add(ctnMessage);
        if (isCanSend) {
            if (toSend) mSendModel.sendMessage(ctnMessage);
            return sendList;
        } else {
            if (!TextUtils.isEmpty(mSendErrorDesc)) {
                TNMessage noticeMessage = setGEContentAndSendMsg(buildTNMessage(buildChatIMNoticeBody(mSendErrorDesc)));
                // The notice gets a timestamp 1 ms later, so it sorts right after the refused
                // message.
                noticeMessage.setTimestamp(ctnMessage.getTimestamp() + 1);
                sendList.add(noticeMessage);
            }
        }
        if (isMyCard) {
            for (CTNMessage cTNMessage : sendList) {
                saveMessage(cTNMessage);
                new BusinessNoticeModel().addSession(cTNMessage);
            }
        }
        return sendList;
    }

    /**
     * Returns the bare build without stamping; a null builder returns null.
     */
    private List<CTNMessage> handleNotSendMessage(TNMessage.Builder sendBuilder) {
        if (sendBuilder == null) {
            return null;
        }
        List<CTNMessage> lists = new ArrayList<>();
        lists.add(sendBuilder.build());
        return lists;
    }

    /**
     * Single chats are allowed exactly when a partner address is set. Group-like chats need
     * current membership and also turn push on. Other chat types leave isCanSend unchanged.
     */
    private void msgCanSendCheck() {
        switch (mChatType) {
            case MsgConstants.CHAT_SINGLE_MSG:
                isCanSend = !TextUtils.isEmpty(mTalkerTmail);
                break;
            case MsgConstants.CHAT_GROUP_MSG:
            case MsgConstants.CHAT_DISCUSS_MSG:
            case MsgConstants.CHAT_GROUP_APP_MSG:
                isPush = true;
                ChatGroupMemberModel model = new ChatGroupMemberModel();
                isCanSend = model.isChatGroupMember(mMyTmail, mTalkerTmail);
                break;
        }
    }

    /**
     * The message is first converted by MsgUtils.buildSendMessageBean. Single chats always store
     * it, group-like chats only while the user is still a member, and other chat types are not
     * stored here.
     */
    private void saveMessage(CTNMessage cTNMessage) {
        if (cTNMessage == null) {
            return;
        }
        MsgUtils.buildSendMessageBean(cTNMessage);

        switch (mChatType) {
            case MsgConstants.CHAT_SINGLE_MSG:
                ChatBaseModel baseModel = new ChatBaseModel();
                baseModel.addChatMsg(cTNMessage);
                break;
            case MsgConstants.CHAT_GROUP_MSG:
            case MsgConstants.CHAT_DISCUSS_MSG:
            case MsgConstants.CHAT_GROUP_APP_MSG:
                ChatGroupMemberModel model = new ChatGroupMemberModel();
                if (!model.isChatGroupMember(mMyTmail, mTalkerTmail)) {
                    return;
                }
                ChatBaseModel baseModel2 = new ChatBaseModel();
                baseModel2.addChatMsg(cTNMessage);
                break;
        }
    }

}
