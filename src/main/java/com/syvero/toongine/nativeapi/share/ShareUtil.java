/*
 * Parses the share data a web page supplies into one `ShareObj` per channel and builds the native
 * share panel from them. `saveShareInfo` fills a static, insertion-ordered map keyed by channel
 * name, and the exact text "{}" empties that map. `doShare` later reads the map: it puts the
 * refresh entry first, then one entry per saved channel, and opens the panel through the router.
 * Channels that carry a return tag also record the current page through `ShareBackUtil`, so it can
 * be reopened after a share or a QR-code scan. Saved channels persist between calls until cleared
 * or replaced by name.
 */
package com.syvero.toongine.nativeapi.share;

import android.app.Activity;
import android.text.TextUtils;

import com.syvero.toongine.adapter.bean.OpenAppInfoToongine;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.nativeapi.router.business.ShareModuleRouter;
import com.syvero.toongine.nativeapi.share.bean.ShareObj;
import com.syvero.toongine.utils.FileHelper;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.event.bean.GlobalBean;
import com.syvero.toongine.utils.event.bean.Value;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tshare.third.share.bean.ShareBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil {

    private static final String TAG = ShareUtil.class.getSimpleName();
    /**
     * Static, so it is shared by every caller; the `LinkedHashMap` keeps channels in the order
     * they were saved, which becomes their order in the panel after refresh.
     */
    private static Map<String, ShareObj> sShareMapInfo = new LinkedHashMap<>();
    private static final int SHARE_SOURCE_H5 = 6;
    /**
     * Only this exact text clears; "{ }" with a space is parsed as JSON and fails on the missing
     * "channels" key.
     */
    private static final String CLEAR_SHAREMAPINFO_FLAG = "{}";

    private ShareUtil() {

    }

    /**
     * The holder class is loaded only on the first `getInstance` call, which creates the single
     * instance lazily without locking.
     */
    private static class SingletonHolder {
        private static final ShareUtil INSTANCE = new ShareUtil();
    }

    public static ShareUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Returns false after a clear, on empty channels, on an empty or missing channel entry, on an
     * empty field map and on any `JSONException`. A failure partway through the loop keeps the
     * channels already put into the map. `data` must not be null, because `equals` is called on
     * it.
     */
    public boolean saveShareInfo(Activity activity, String data) {
        if (data.equals(CLEAR_SHAREMAPINFO_FLAG)) {
            sShareMapInfo.clear();
            // Posts an event with code 400 and status -1 so listeners learn the share data is
            // gone.
            GlobalEventBus.post(new GlobalBean(400, new Value(-1, "msg-failure", "data-failure")));
            return false;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            // `getString` throws if "channels" is absent, which the catch below turns into false.
            String channels = jsonObject.getString("channels");
            if (TextUtils.isEmpty(channels)) {
                LogUtils.e(TAG, "channels is empty!");
                return false;
            }
            // `channels` is JSON-array text such as ["shareQQ","shareWeChat"]; each name in it
            // must also be a key of the top-level object holding that channel's fields.
            JSONArray channelArray = FileHelper.toJsonArray(channels);
            for (int i = 0; i < channelArray.length(); i++) {
                String channel = channelArray.getString(i);
                String buf = jsonObject.getString(channel);
                if (TextUtils.isEmpty(buf)) {
                    LogUtils.e(TAG, "buf is empty!");
                    return false;
                }
                HashMap<String, Object> map = FileHelper.toHashMap(buf);
                if (map.isEmpty()) {
                    LogUtils.e(TAG, "map is empty!");
                    return false;
                }
                ShareObj shareInfo = new ShareObj();
                // `String.valueOf` turns a missing key into the text "null", so the check drops
                // absent fields and literal "null" values alike, and the setter is skipped. Each
                // field below repeats this rule.
                String title = String.valueOf(map.get("title"));
                if (!TextUtils.isEmpty(title) && !title.equals("null")) {
                    shareInfo.setTitle(title);
                }
                String describe = String.valueOf(map.get("describe"));
                if (!TextUtils.isEmpty(describe) && !describe.equals("null")) {
                    shareInfo.setDescribe(describe);
                }
                String targetUrl = String.valueOf(map.get("targetUrl"));
                if (!TextUtils.isEmpty(targetUrl) && !targetUrl.equals("null")) {
                    shareInfo.setTargetUrl(targetUrl);
                }
                String iconUrl = String.valueOf(map.get("iconUrl"));
                if (!TextUtils.isEmpty(iconUrl) && !iconUrl.equals("null")) {
                    shareInfo.setIconUrl(iconUrl);
                }
                String returnTag = String.valueOf(map.get("returnTag"));
                if (!TextUtils.isEmpty(returnTag) && !returnTag.equals("null")) {
                    shareInfo.setReturnTag(returnTag);
                }
                String attachData = String.valueOf(map.get("attachData"));
                if (!TextUtils.isEmpty(attachData) && !attachData.equals("null")) {
                    shareInfo.setAttachData(attachData);
                }
                String toonProtocolUrl = String.valueOf(map.get("toonProtocolUrl"));
                if (!TextUtils.isEmpty(toonProtocolUrl) && !toonProtocolUrl.equals("null")) {
                    shareInfo.setToonProtocolUrl(toonProtocolUrl);
                }
                // Replaces any earlier entry for the same channel but keeps that channel's first
                // position in the order.
                sShareMapInfo.put(channel, shareInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // With "channels" set to [] and an empty map, the method returns true without posting the
        // success event.
        if (sShareMapInfo.size() > 0) {
            GlobalEventBus.post(new GlobalBean(400, new Value(0, "msg-success", "data-success")));
        }
        return true;
    }

    public void doShare(Activity mActivity, BridgeWebView mWebView) {
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        // Refresh is always the first entry, so the panel opens even when no channel has been
        // saved.
        ShareContext shareContext = new ShareContext(mActivity, mWebView, ShareContext.SHARE_REFRESH);
        list.add(shareContext.getShareConfig());
        if (!sShareMapInfo.isEmpty()) {
            for (Map.Entry<String, ShareObj> entry : sShareMapInfo.entrySet()) {
                shareContext = new ShareContext(mActivity, mWebView, entry.getKey(), entry.getValue());
                list.add(shareContext.getShareConfig());
                // Runs once per saved channel, so two channels with the same return tag store the
                // same page twice.
                keepPage(mWebView, entry.getValue().getReturnTag());
            }
        }

        ShareBean bean = new ShareBean();
        bean.setList(list);
        bean.setShareSource(SHARE_SOURCE_H5);
        ShareModuleRouter rout = new ShareModuleRouter();
        rout.openSharePanel(mActivity, bean);
    }

    /**
     * The page that shares, kept under the share's returnTag: the page to go back to after the
     * share (toon://toongineProvider/shareback) or from its scanned code (/scanQRCodeBack).
     */
    private static void keepPage(BridgeWebView webView, String returnTag) {
        // A null or empty tag stores nothing, so that channel has no page to go back to.
        if (TextUtils.isEmpty(returnTag)) {
            return;
        }
        OpenAppInfoToongine page = new OpenAppInfoToongine();
        // Captures the web view's URL and title at share time; the same page object is stored in
        // both maps under the same tag.
        page.url = webView.getUrl();
        page.title = webView.getTitle();
        ShareBackUtil.getInstance().putShareBackInfo(returnTag, page);
        ShareBackUtil.getInstance().putScanQRCodeBackInfo(returnTag, page);
    }
}
