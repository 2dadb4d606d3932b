package com.garlatro.email.sender;

import android.view.View;

import com.garlatro.service.body.TopicBody;

import java.util.List;

/**
 * Events of the compose content list for its screen: the content changed, a text row was tapped
 * for editing, or a row was tapped.
 */
public interface OnWrittenListener {

    void onContentChange(List<TopicBody.TopicContentBody> contentList);

    void onTextClick(View view, CharSequence text, int position);

    void onItemClick(View view);
}
