/*
 * Turns composer inputs (cards, files, images, GIFs, videos, voice clips, plain text and Markdown)
 * into TopicBody.TopicContentBody items. Each builder makes the inner body, most media bodies
 * through the shared MessageSender, and sets the MsgConstants type that the content adapter uses
 * as its view type. It then stamps a fresh id from MsgUtils.generateId. The two list builders loop
 * over the single-item builders and skip inputs that produce nothing.
 */
package com.garlatro.email.sender;

import android.text.TextUtils;

import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.markdown.edit.utils.MarkDownToHtmlUtil;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.utils.MsgUtils;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.body.TopicBody;
import com.garlatro.service.entitys.CdtpCard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TmailBuilder {

    /**
     * One MessageSender per builder, created in the constructor and reused for the card, image,
     * GIF, video and voice bodies.
     */
    private MessageSender mMessageSender;

    public TmailBuilder() {
        mMessageSender = new MessageSender();
    }


    public TopicBody.TopicContentBody build(CdtpCard cdtpCard) {
        // A null card yields null rather than an item, so callers must check the result.
        if(cdtpCard == null) return null;
        TopicBody.TopicContentBody topicContentBody = new TopicBody.TopicContentBody();
        topicContentBody.setBody(mMessageSender.buildCard(cdtpCard));
        topicContentBody.setBodyType(MsgConstants.MsgType.MSG_CARD);
        topicContentBody.setBodyId(MsgUtils.generateId());
        return topicContentBody;
    }

    public TopicBody.TopicContentBody build(CommonBody.FileBody fileBody) {
        if (fileBody == null) return null;
        String format = fileBody.getFormat();
        // 如果是视频文件
        if(TextUtils.equals(format, "video/mp4")
                || TextUtils.equals(format, "video/quicktime")
                || TextUtils.equals(format, "video/3gpp")){
            // MP4, QuickTime and 3GPP files become video items instead of file items; both
            // duration arguments are passed as 0, and only the local path and preview size are
            // taken from the file body.
            return buildChatVideo(fileBody.getLocalPath(),0,0, fileBody.getVideoPicWidth(),fileBody.getVideoPicHeight());
        }
        TopicBody.TopicContentBody topicContentBody = new TopicBody.TopicContentBody();
        // The status is set on the caller's own FileBody object, which is then wrapped as it is.
        fileBody.setStatus(2);
        topicContentBody.setBody(fileBody);
        topicContentBody.setBodyType(MsgConstants.MsgType.MSG_FILE);
        topicContentBody.setBodyId(MsgUtils.generateId());
        return topicContentBody;
    }

    public TopicBody.TopicContentBody buildChatImage(String localPath, String thumbPath, int width, int height, boolean isOrigin) {
        TopicBody.TopicContentBody topicContentBody = new TopicBody.TopicContentBody();
        // 发送图片
        MessageBody messageBody = null;
        // GIF detection works on the path; a GIF is built from the path alone, so thumbPath,
        // width, height and isOrigin only matter for other images.
        if (ChatUtils.getInstance().isGif(localPath)) {
            messageBody = mMessageSender.buildChatGif(localPath);
            topicContentBody.setBodyType(MsgConstants.MsgType.MSG_GIF);
        } else {
            messageBody = mMessageSender.buildChatImg(localPath, thumbPath, width, height, isOrigin);
            topicContentBody.setBodyType(MsgConstants.MsgType.MSG_IMG);
        }
        topicContentBody.setBody(messageBody);
        topicContentBody.setBodyId(MsgUtils.generateId());
        return topicContentBody;
    }

    public TopicBody.TopicContentBody buildChatFile(String path, String fileName, String format) {
        TopicBody.TopicContentBody topicContentBody = new TopicBody.TopicContentBody();
        CommonBody.FileBody fileBody = new CommonBody.FileBody();
        File file = new File(path);
        fileBody.setLocalPath(path);
        // A null or empty fileName falls back to the last path segment, e.g.
        // "/sdcard/a/report.pdf" gives "report.pdf".
        fileBody.setDesc(TextUtils.isEmpty(fileName) ? file.getName() : fileName);
        // File.length() returns 0 when the path does not exist, so a missing file still builds
        // with size 0.
        fileBody.setSize(file.length());
        fileBody.setFormat(format);
        fileBody.setStatus(2);
        topicContentBody.setBody(fileBody);
        topicContentBody.setBodyType(MsgConstants.MsgType.MSG_FILE);
        topicContentBody.setBodyId(MsgUtils.generateId());
        return topicContentBody;
    }

    public TopicBody.TopicContentBody buildChatVideo(String path, int backGroundDuration, int videoTime, int videoPicWidth, int videoPicHeight) {
        TopicBody.TopicContentBody topicContentBody = new TopicBody.TopicContentBody();
        topicContentBody.setBody(mMessageSender.buildChatVideo(path,backGroundDuration,videoTime,videoPicWidth,videoPicHeight));
        topicContentBody.setBodyType(MsgConstants.MsgType.MSG_VIDEO);
        topicContentBody.setBodyId(MsgUtils.generateId());
        return topicContentBody;
    }

    public TopicBody.TopicContentBody buildChatAudio(String path, int duration) {
        TopicBody.TopicContentBody topicContentBody = new TopicBody.TopicContentBody();
        topicContentBody.setBody(mMessageSender.buildChatVoice(path, duration));
        topicContentBody.setBodyType(MsgConstants.MsgType.MSG_VOICE);
        topicContentBody.setBodyId(MsgUtils.generateId());
        return topicContentBody;

    }

    public TopicBody.TopicContentBody buildChatText(String text) {
        TopicBody.TopicContentBody topicContentBody = new TopicBody.TopicContentBody();
        CommonBody.TextBody body = new CommonBody.TextBody();
        body.setText(text);
        topicContentBody.setBody(body);
        topicContentBody.setBodyType(MsgConstants.MsgType.MSG_TEXT);
        topicContentBody.setBodyId(MsgUtils.generateId());
        return topicContentBody;
    }

    public List<TopicBody.TopicContentBody> builds(List<CommonBody.FileBody> fileBodyList){
        List<TopicBody.TopicContentBody> topicContentBodyList = new ArrayList<>();
        if(fileBodyList == null || fileBodyList.isEmpty()) return topicContentBodyList;
        for(CommonBody.FileBody fileBody : fileBodyList){
            TopicBody.TopicContentBody topicContentBody = build(fileBody);
            // Null entries in the input give null from build and are dropped, so the result can be
            // shorter than the input.
            if(topicContentBody != null) topicContentBodyList.add(topicContentBody);
        }
        return topicContentBodyList;
    }

    public List<TopicBody.TopicContentBody> buildsChatImage(List<String> paths, boolean isOrigin){
        List<TopicBody.TopicContentBody> topicContentBodyList = new ArrayList<>();
        if(paths == null || paths.isEmpty()) return topicContentBodyList;
        for(String path : paths){
            // Null or empty paths are skipped; e.g. ["a.jpg", "", "b.gif"] yields two items, one
            // image and one GIF.
            if(path == null || path.isEmpty()) continue;
            // Each image is built with no thumbnail path and a 0x0 size.
            TopicBody.TopicContentBody topicContentBody = buildChatImage(path,null,0,0,isOrigin);
            topicContentBodyList.add(topicContentBody);
        }
        return topicContentBodyList;
    }

    public TopicBody.TopicContentBody buildMarkDown(String text) {
        TopicBody.TopicContentBody topicContentBody = new TopicBody.TopicContentBody();
        BizBody.MarkdownBody markdownBody = new BizBody.MarkdownBody();
        // Keeps both the rendered HTML and the original Markdown source in the body.
        markdownBody.setHtmlStr(MarkDownToHtmlUtil.ofContent(text).getHtml());
        markdownBody.setOriginText(text);
        topicContentBody.setBody(markdownBody);
        topicContentBody.setBodyType(MsgConstants.MsgType.MSG_MARKDOWN);
        topicContentBody.setBodyId(MsgUtils.generateId());
        return topicContentBody;
    }
}
