/*
 * Builds the panel map for sharing the page into a chat. It holds the usual content keys plus a
 * route, and, under shareOperatorParams, the activity and a link message made from the same
 * ShareObj.
 */
package com.syvero.toongine.nativeapi.share.channel;

import android.app.Activity;

import com.syvero.toongine.nativeapi.share.IShareSuper;
import com.syvero.toongine.nativeapi.share.ShareContext;
import com.syvero.toongine.nativeapi.share.bean.ShareObj;
import com.syvero.tshare.third.share.bean.ShareToonFriendsBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares the page to friends: a click opens the chat picker
 * (toon://messageProvider/openChatShareChooseActivity) with the page as a link message.
 */
public class ShareToon implements IShareSuper {
    /**
     * The message type is sent as a string, not a number.
     */
    private static final String SHARE_TYPE_LINK = "4";

    private final Activity activity;
    private final ShareObj shareObj;

    public ShareToon(Activity activity, ShareObj shareObj) {
        this.activity = activity;
        this.shareObj = shareObj;
    }

    @Override
    public Map<String, Object> dealMap() {
        Map<String, Object> map = IShareSuper.contentMap(ShareContext.SHARE_TOON, shareObj);
        ShareToonFriendsBean link = new ShareToonFriendsBean();
        // With a null shareObj the message carries only its type, and contentMap has put only
        // shareChannel.
        if (shareObj != null) {
            link.setFeedId(shareObj.getFeedId());
            link.setShareUrl(shareObj.getTargetUrl());
            link.setShareImageUrl(shareObj.getIconUrl());
            link.setShareTitle(shareObj.getTitle());
            link.setShareContent(shareObj.getDescribe());
        }
        // Set outside the null check, so every message is typed as a link.
        link.setShareType(SHARE_TYPE_LINK);
        // The route's own parameters travel nested under shareOperatorParams, separate from the
        // content keys at the map's top level.
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("shareContent", link);
        map.put("shareOperatorUrl", "toon://messageProvider/openChatShareChooseActivity");
        map.put("shareOperatorParams", params);
        return map;
    }
}
