package com.garlatro.service.body;

/**
 * The business message bodies: card, collect, notice, markdown, meeting, recommend and share.
 */
public final class BizBody {

    private BizBody() {
    }

    public static class CardBody extends MessageBody<CardBody> {
    }

    public static class CollectBody extends MessageBody<CollectBody> {
    }

    public static class IMNoticeBody extends MessageBody<IMNoticeBody> {
    }

    public static class NoticeBody extends MessageBody<NoticeBody> {
    }

    public static class MarkdownBody extends MessageBody<MarkdownBody> {
    }

    public static class MeetingBody extends MessageBody<MeetingBody> {
    }

    public static class RecommendBody extends MessageBody<RecommendBody> {
    }

    public static class ShareBody extends MessageBody<ShareBody> {
    }
}
