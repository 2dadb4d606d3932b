package com.syvero.toongine.nativeapi.share;

import com.syvero.toongine.adapter.bean.OpenAppInfoToongine;

import java.util.HashMap;
import java.util.Map;

/**
 * The app pages to go back to, by token: after something was shared from a page, and after a
 * scanned code that leads back to a page.
 */
public class ShareBackUtil {
    private static final ShareBackUtil INSTANCE = new ShareBackUtil();

    private final Map<String, OpenAppInfoToongine> shareBack = new HashMap<>();
    private final Map<String, OpenAppInfoToongine> scanQRCodeBack = new HashMap<>();

    public static ShareBackUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void putShareBackInfo(String token, OpenAppInfoToongine info) {
        shareBack.put(token, info);
    }

    public synchronized void putScanQRCodeBackInfo(String token, OpenAppInfoToongine info) {
        scanQRCodeBack.put(token, info);
    }

    /** A copy of the page saved for a share, so the caller may change it; null when unknown. */
    public synchronized OpenAppInfoToongine getShareBackInfoCopy(String token) {
        OpenAppInfoToongine info = shareBack.get(token);
        if (info == null) {
            return null;
        }
        OpenAppInfoToongine copy = new OpenAppInfoToongine();
        copy.appId = info.appId;
        copy.url = info.url;
        copy.title = info.title;
        copy.backTitle = info.backTitle;
        copy.feedId = info.feedId;
        copy.registerType = info.registerType;
        copy.requestCode = info.requestCode;
        copy.setCustomMapping(info.getCustomMapping() == null ? null : new HashMap<>(info.getCustomMapping()));
        return copy;
    }

    public synchronized OpenAppInfoToongine getScanQRCodeBackInfo(String token) {
        return scanQRCodeBack.get(token);
    }
}
