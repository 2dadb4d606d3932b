/*
 * Gives the panel a refresh entry that carries no page content: only its channel name and the
 * route a click opens.
 */
package com.syvero.toongine.nativeapi.share.channel;

import android.app.Activity;

import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.nativeapi.share.IShareSuper;
import com.syvero.toongine.nativeapi.share.ShareContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The panel's refresh button: reloads the page (toon://toongineProvider/reload).
 */
public class ShareRefresh implements IShareSuper {

    public ShareRefresh(Activity activity, BridgeWebView webView) {
    }

    @Override
    public Map<String, Object> dealMap() {
        // Unlike the content channels, this map has just two keys, with no share content and no
        // shareOperatorParams.
        Map<String, Object> map = new HashMap<>();
        map.put("shareChannel", ShareContext.SHARE_REFRESH);
        // A fixed route; the same map comes back on every call.
        map.put("shareOperatorUrl", "toon://toongineProvider/reload");
        return map;
    }
}
