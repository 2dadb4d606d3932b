/*
 * Opens the participant list for one topic session by passing the session id in a bundle to the
 * single-fragment host. A null activity does nothing.
 */
package com.garlatro.chat.topic.participants;

import android.app.Activity;
import android.os.Bundle;

import com.garlatro.module.MessageModel;

/**
 * Opens the participant list of a topic (TopicParticipantsFragment) for its session.
 */
public class TopicParticipantsHelper {

    public static void openParticipants(Activity activity, String sessionId) {
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The fragment reads the session id under this key. A null sessionId is stored as is.
        bundle.putString(TopicParticipantsFragment.BundleKeys.SESSION_ID, sessionId);
        MessageModel.getInstance().openSingleFragment(activity, "", bundle, TopicParticipantsFragment.class);
    }
}
