package com.syvero.toongine.nativeapi.share;

import com.syvero.toongine.nativeapi.share.bean.ShareObj;

import java.util.HashMap;
import java.util.Map;

/**
 * One channel of a page's share panel: dealMap gives the map the share panel reads for it
 * (shareChannel, the content and, for a channel of the app itself, the route a click opens).
 */
public interface IShareSuper {

    Map<String, Object> dealMap();

    /** The channel with the page's content (title, description, link and picture). */
    static Map<String, Object> contentMap(String channel, ShareObj shareObj) {
        Map<String, Object> map = new HashMap<>();
        map.put("shareChannel", channel);
        if (shareObj != null) {
            map.put("shareContentTitle", shareObj.getTitle());
            map.put("shareContentDescribe", shareObj.getDescribe());
            map.put("shareContentUrl", shareObj.getTargetUrl());
            map.put("shareContentImageUrl", shareObj.getIconUrl());
        }
        return map;
    }
}
