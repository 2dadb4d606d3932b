/*
 * Callbacks through which the compose page receives content bodies to show, replace or reset, and
 * requests to clear or hide its input controls.
 */
package com.garlatro.email.sender;

import com.garlatro.service.body.TopicBody;

import java.util.List;

/**
 * The compose page, as TmailSenderHelper fills it with content.
 */
public interface TmailSenderListener {

    void addTopicContent(List<TopicBody.TopicContentBody> contentList, boolean needUpload);

    void addInputView(TopicBody.TopicContentBody body);

    void addInputView(List<TopicBody.TopicContentBody> bodies);

    void replaceBody(TopicBody.TopicContentBody body);

    void resetBody();

    void clearControlBarText();

    void hideInputControl();
}
