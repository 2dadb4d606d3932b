/*
 * Opens the topic composer through the single-fragment host, loading the fragment class by name at
 * run time. A null activity does nothing, and a null bundle is replaced with an empty one.
 */
package com.garlatro.chat.topic.sender;

import android.app.Activity;
import android.os.Bundle;

import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.module.MessageModel;

/**
 * Opens the topic composer (TopicSenderFragment). The bundle may carry "topic_title",
 * "topic_myTmail" and "topic_receiveTmail".
 */
public class TopicSenderHelper {

    /**
     * Loaded by name, so renaming or moving the fragment breaks this string without a compile
     * error.
     */
    private static final String SENDER_SCREEN = "com.garlatro.chat.topic.sender.TopicSenderFragment";

    public static void newTopic(Activity activity, Bundle bundle) {
        if (activity == null) {
            return;
        }
        try {
            // asSubclass throws ClassCastException if the named class is not a BaseTitleFragment.
            MessageModel.getInstance().openSingleFragment(activity, "", bundle == null ? new Bundle() : bundle,
                    Class.forName(SENDER_SCREEN).asSubclass(BaseTitleFragment.class));
        } catch (ClassNotFoundException e) {
            // A missing class ends in an IllegalStateException that wraps the cause, rather than
            // the call silently doing nothing.
            throw new IllegalStateException("no screen " + SENDER_SCREEN, e);
        }
    }
}
