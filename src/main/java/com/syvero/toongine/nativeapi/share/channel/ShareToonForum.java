/*
 * Supplies the group channel's panel map: only the shared content under the group channel name,
 * with no route or parameters of its own.
 */
package com.syvero.toongine.nativeapi.share.channel;

import android.app.Activity;

import com.syvero.toongine.nativeapi.share.IShareSuper;
import com.syvero.toongine.nativeapi.share.ShareContext;
import com.syvero.toongine.nativeapi.share.bean.ShareObj;

import java.util.Map;

/**
 * The page's content for the group (forum) channel.
 */
public class ShareToonForum implements IShareSuper {
    private final ShareObj shareObj;

    public ShareToonForum(Activity activity, ShareObj shareObj) {
        this.shareObj = shareObj;
    }

    @Override
    public Map<String, Object> dealMap() {
        // A null shareObj gives a map holding just shareChannel.
        return IShareSuper.contentMap(ShareContext.SHARE_GROUP, shareObj);
    }
}
