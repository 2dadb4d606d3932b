/*
 * Builds the panel map for posting the page to trends: the content keys plus a route and, nested
 * under shareOperatorParams, the activity and link details taken from ShareObj.
 */
package com.syvero.toongine.nativeapi.share.channel;

import android.app.Activity;

import com.syvero.toongine.nativeapi.share.IShareSuper;
import com.syvero.toongine.nativeapi.share.ShareContext;
import com.syvero.toongine.nativeapi.share.bean.ShareObj;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares the page to the trends: a click opens the trends editor
 * (toon://trendsProvider/openShareToTrendsActivity_h5) with the page's link.
 */
public class ShareToonCircle implements IShareSuper {
    private final Activity activity;
    private final ShareObj shareObj;

    public ShareToonCircle(Activity activity, ShareObj shareObj) {
        this.activity = activity;
        this.shareObj = shareObj;
    }

    @Override
    public Map<String, Object> dealMap() {
        Map<String, Object> map = IShareSuper.contentMap(ShareContext.SHARE_TOON_CIRCLE, shareObj);
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        // A null shareObj leaves only activity and appId in the parameters.
        if (shareObj != null) {
            params.put("linkUrl", shareObj.getTargetUrl());
            params.put("iconUrl", shareObj.getIconUrl());
            // The title is passed as the post text; the description is not passed.
            params.put("txtContent", shareObj.getTitle());
            params.put("myFeedId", shareObj.getFeedId());
        }
        // appId is put outside the null check, so the key is always present.
        params.put("appId", "");
        map.put("shareOperatorUrl", "toon://trendsProvider/openShareToTrendsActivity_h5");
        map.put("shareOperatorParams", params);
        return map;
    }
}
