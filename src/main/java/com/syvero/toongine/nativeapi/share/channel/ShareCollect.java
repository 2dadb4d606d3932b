/*
 * Builds the collect entry's panel map from the web view's title and address, read again each time
 * dealMap runs.
 */
package com.syvero.toongine.nativeapi.share.channel;

import android.app.Activity;

import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.nativeapi.share.IShareSuper;
import com.syvero.toongine.nativeapi.share.ShareContext;
import com.syvero.toongine.nativeapi.share.bean.ShareObj;

import java.util.Map;

/**
 * The panel's collect button: the share panel adds the page (title and address) to the
 * collections.
 */
public class ShareCollect implements IShareSuper {
    private final BridgeWebView webView;

    public ShareCollect(Activity activity, BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public Map<String, Object> dealMap() {
        // A fresh ShareObj gets only a title and a link. The description and picture keys still go
        // in, holding the object's unset values.
        ShareObj page = new ShareObj();
        // Read at call time, so after the page navigates the entry carries the new title and
        // address.
        page.setTitle(webView.getTitle());
        page.setTargetUrl(webView.getUrl());
        return IShareSuper.contentMap(ShareContext.SHARE_COLLECTION, page);
    }
}
