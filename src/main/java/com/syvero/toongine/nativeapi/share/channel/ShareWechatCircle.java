package com.syvero.toongine.nativeapi.share.channel;

import com.syvero.toongine.nativeapi.share.IShareSuper;
import com.syvero.toongine.nativeapi.share.ShareContext;
import com.syvero.toongine.nativeapi.share.bean.ShareObj;

import java.util.Map;

/**
 * The page's content for the WechatCircle channel, which the share panel hands to the outside app.
 */
public class ShareWechatCircle implements IShareSuper {
    private final ShareObj shareObj;

    public ShareWechatCircle(ShareObj shareObj) {
        this.shareObj = shareObj;
    }

    @Override
    public Map<String, Object> dealMap() {
        return IShareSuper.contentMap(ShareContext.SHARE_WXC, shareObj);
    }
}
