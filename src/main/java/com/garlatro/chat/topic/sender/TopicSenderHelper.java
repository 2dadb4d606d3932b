package com.garlatro.chat.topic.sender;

import android.app.Activity;
import android.os.Bundle;

import com.garlatro.module.MessageModel;

/**
 * Opens the topic composer (TopicSenderFragment). The bundle may carry "topic_title",
 * "topic_myTmail" and "topic_receiveTmail".
 */
public class TopicSenderHelper {

    public static void newTopic(Activity activity, Bundle bundle) {
        if (activity == null) {
            return;
        }
        MessageModel.getInstance().openSingleFragment(activity, "", bundle == null ? new Bundle() : bundle, TopicSenderFragment.class);
    }
}
