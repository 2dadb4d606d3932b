/*
 * Groups the business message bodies as nested static classes, each extending MessageBody with
 * itself as the type argument so that toBody hands back that class. None overrides formatBody,
 * formatAddition or toBody, so every field, including those with only a setter or only a getter,
 * goes out and comes back through Gson's reflection on fields rather than through the accessors.
 * The classes differ mainly in getPushInfo: most return a fixed bracketed label, and the two
 * notice bodies return their text.
 */
package com.garlatro.service.body;

import com.garlatro.bean.chat.MessageNotifyAttributeBean;

/**
 * The business message bodies: card, collect, notice, markdown, meeting, recommend and share.
 * Each travels as the JSON of its fields (see MessageBody).
 */
public final class BizBody {

    /**
     * The holder cannot be created from outside; it only namespaces the nested bodies.
     */
    private BizBody() {
    }

    /**
     * Four strings serialized by field name; with Gson's default settings a null field is left out
     * of the JSON and reads back as null.
     */
    public static class CardBody extends MessageBody<CardBody> {
        private String url;
        private String nick;
        private String desc;
        private String feedId;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getFeedId() {
            return feedId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        @Override
        public String getPushInfo() {
            // A fixed label that ignores the fields, so every card gives the same notification
            // text.
            return "[名片]";
        }
    }

    public static class CollectBody extends MessageBody<CollectBody> {
        /**
         * No setter exists, so favId is filled only when Gson reads a received body, which sets
         * private fields directly.
         */
        private String favId;

        public String getFavId() {
            return favId;
        }

        @Override
        public String getPushInfo() {
            return "[收藏]";
        }
    }

    public static class IMNoticeBody extends MessageBody<IMNoticeBody> {
        private String text;
        private MessageNotifyAttributeBean[] attributedText;
        /**
         * A primitive, so a body whose JSON lacks catalogId reads back as 0.
         */
        private int catalogId;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public MessageNotifyAttributeBean[] getAttributedText() {
            return attributedText;
        }

        public int getCatalogId() {
            return catalogId;
        }

        @Override
        public String getPushInfo() {
            // Null text becomes the empty string so a notification never gets null; a body parsed
            // from {} gives "".
            return text == null ? "" : text;
        }
    }

    /**
     * IMNoticeBody's shape without catalogId; MsgBodyHelper maps it under its own content type.
     */
    public static class NoticeBody extends MessageBody<NoticeBody> {
        private String text;
        private MessageNotifyAttributeBean[] attributedText;

        public String getText() {
            return text;
        }

        public MessageNotifyAttributeBean[] getAttributedText() {
            return attributedText;
        }

        @Override
        public String getPushInfo() {
            return text == null ? "" : text;
        }
    }

    /**
     * title and modifiedTime have setters but no getters, yet they still appear in formatBody's
     * JSON because Gson reads fields, not methods.
     */
    public static class MarkdownBody extends MessageBody<MarkdownBody> {
        private String title;
        private String originText;
        private String htmlStr;
        private String modifiedTime;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOriginText() {
            return originText;
        }

        public void setOriginText(String originText) {
            this.originText = originText;
        }

        public String getHtmlStr() {
            return htmlStr;
        }

        public void setHtmlStr(String htmlStr) {
            this.htmlStr = htmlStr;
        }

        public void setModifiedTime(String modifiedTime) {
            this.modifiedTime = modifiedTime;
        }

        @Override
        public String getPushInfo() {
            return "[Markdown]";
        }
    }

    /**
     * All four strings are getter-only, so a meeting body gets its values from parsed JSON.
     */
    public static class MeetingBody extends MessageBody<MeetingBody> {
        private String title;
        private String date;
        private String timeInterval;
        private String location;

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getTimeInterval() {
            return timeInterval;
        }

        public String getLocation() {
            return location;
        }

        @Override
        public String getPushInfo() {
            return "[会议]";
        }
    }

    /**
     * Only feedId, url and nick have setters; the other five fields are filled from parsed JSON,
     * and feedId, though it cannot be read back through an accessor, still travels in the JSON.
     */
    public static class RecommendBody extends MessageBody<RecommendBody> {
        private String feedId;
        private String url;
        private String nick;
        private String desc;
        private String title;
        private String recId;
        private String toonProtocolUrl;
        private String type;

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getDesc() {
            return desc;
        }

        public String getTitle() {
            return title;
        }

        public String getRecId() {
            return recId;
        }

        public String getToonProtocolUrl() {
            return toonProtocolUrl;
        }

        public String getType() {
            return type;
        }

        @Override
        public String getPushInfo() {
            return "[推荐]";
        }
    }

    public static class ShareBody extends MessageBody<ShareBody> {
        /**
         * Getter-only, so it is set when a received body is parsed.
         */
        private String shareUrl;

        public String getShareUrl() {
            return shareUrl;
        }

        @Override
        public String getPushInfo() {
            return "[分享]";
        }
    }
}
