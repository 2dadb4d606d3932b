package com.syvero.toongine.nativeapi.router.business;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * The message module's routes as the pages use them.
 */
public class MessageModuleRouter {

    /** Opens the chat with talker as myFeedId; chatType says what kind of chat it is. */
    public void openChatActivity(Activity activity, String talker, String myFeedId, int chatType) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("talker", talker);
        params.put("myFeedId", myFeedId);
        params.put("chatType", chatType);
        AndroidRouter.open("toon", "messageProvider", "/openChatActivity", params).call();
    }
}
