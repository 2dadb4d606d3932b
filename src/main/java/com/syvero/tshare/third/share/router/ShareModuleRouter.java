/*
 * Sends calls to other app modules through AndroidRouter, naming each target by scheme, host and
 * path strings. Each wrapper packs its arguments into a Map under the keys the receiving provider
 * reads. Void routes use call(). Routes that return data use getValue and cast the Object result.
 * Some wrappers pass a Reject callback, which either logs or does nothing on an exception.
 * getErrorMessage and getControlConfigValue pass none.
 */
package com.syvero.tshare.third.share.router;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.syvero.tshare.store.bean.TNPFeed;
import com.syvero.tshare.store.logger.log.ToonLog;
import com.syvero.tshare.third.share.bean.ShareToonFriendsBean;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class ShareModuleRouter {
    /**
     * Only some methods read this field; getAllMyCards, getErrorMessage, openMain and
     * openLoginActivity pass the literal "toon", so changing this field leaves those calls
     * unchanged.
     */
    private String scheme = "toon";
    /**
     * Host shared by the two trends routes, which differ only in path and parameters.
     */
    private String trends_host = "trendsProvider";

    /**
     * Keys must match the names the trends provider expects; a HashMap accepts null values, so
     * null arguments are forwarded as they are.
     */
    public void openShareToTrendsActivity_h5(Activity activity, String linkUrl, String iconUrl, String txtContent, String myFeedId, String appId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("activity", activity);
        map.put("linkUrl", linkUrl);
        map.put("iconUrl", iconUrl);
        map.put("txtContent", txtContent);
        map.put("myFeedId", myFeedId);
        map.put("appId", appId);

        AndroidRouter.open(scheme, trends_host, "/openShareToTrendsActivity_h5", map).call();
    }

    public void openShareToTrendsActivity_rss(Activity activity, String iconUrl, String txtContent, String myFeedId, String rssId, int requestCode) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("activity", activity);
        map.put("iconUrl", iconUrl);
        map.put("txtContent", txtContent);
        map.put("myFeedId", myFeedId);
        map.put("rssId", rssId);
        // requestCode is autoboxed to Integer when stored in the map.
        map.put("requestCode", requestCode);

        AndroidRouter.open(scheme, trends_host, "/openShareToTrendsActivity_rss", map).call();
    }

    /**
     * 打开消息分享界面
     *
     * @param activity 启动activity
     * @param shareContent    分享的消息内容
     */
    public void openChatShareChooseActivity(Activity activity, ShareToonFriendsBean shareContent) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("shareContent", shareContent);
        AndroidRouter.open(scheme, "messageProvider", "/openChatShareChooseActivity", map).call();
    }

    /**
     * 重新从Mwap加载数据
     */
    public void reload() {
        // Uses the open overload without a parameter map, since the reload route takes no
        // arguments.
        AndroidRouter.open(scheme, "mwapProvider", "/reload").call();
    }

    public Observable<String> addMyCollection(String userId, String objectId, String objectType, String content, String searchContent, String target, String feedid) {
        Observable result = null;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("objectId", objectId);
        map.put("objectType", objectType);
        map.put("content", content);
        map.put("searchContent", searchContent);
        map.put("target", target);
        map.put("feedid", feedid);
        // The cast is unchecked, so a non-Observable result fails only at the cast. The Reject
        // logs the tag "CollectionModuleRouter" and the path, not the exception itself.
        result = (Observable<String>) AndroidRouter.open(scheme, "collectionProvider", "/addCollectionsByStr", map).getValue(new Reject() {
            @Override
            public void call(Exception e) {
                ToonLog.log_i("CollectionModuleRouter", "/addCollectionsByStr");
            }
        });
        return result;
    }

    public List<TNPFeed> getAllMyCards(boolean isSort) {
        List feeds = null;
        Map<String, Object> map=new HashMap<>();
        map.put("isSort",isSort);
        // Raw List cast to the declared List<TNPFeed>, so element types are only checked when
        // callers read them; the Reject ignores exceptions.
        feeds = (List) AndroidRouter.open("toon", "basicProvider", "/getAllMyCards",map).getValue(new Reject() {
            @Override
            public void call(Exception e) {
            }
        });
        return feeds;
    }

    /**
     * 显示图片
     *
     * @param imageView           显示图片的View
     * @param base64Url           图片地址
     * @param loadDrawable        载入图片
     * @param emptyDrawable       空图片
     * @param cacheInMemory       是否缓存
     * @param resetViewBeforLoage 是否设置缩放类型
     */
    public void displayImageWithOptions(View imageView, String base64Url,
                                        int loadDrawable, int emptyDrawable,
                                        boolean cacheInMemory, boolean resetViewBeforLoage) {

        // Map keys differ from parameter names: loadDrawable goes as "loadResId", emptyDrawable as
        // "emptyResId", cacheInMemory as "isCache" and resetViewBeforLoage as "isScaleType".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("view", imageView);
        map.put("url", base64Url);
        map.put("loadResId", loadDrawable);
        map.put("emptyResId", emptyDrawable);
        map.put("isCache", cacheInMemory);
        map.put("isScaleType", resetViewBeforLoage);
        // getValue is used though its result is discarded; the empty Reject ignores any exception.
        AndroidRouter.open(scheme, "imageProvider", "/displayImageWithOptions", map).getValue(new Reject() {
            @Override
            public void call(Exception e) {

            }
        });
    }

    public String getErrorMessage(int errorCode) {
        String message = null;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("errorCode", errorCode);
        // Unlike addMyCollection, no Reject callback is supplied to getValue here.
        message = (String) AndroidRouter.open("toon", "networkProvider", "/getMessageByErrorCode", map).getValue();
        return message;
    }

    public void openMain(Context context, int hasNewVersion) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("context", context);
        // The hasNewVersion value is sent under the key "index".
        map.put("index", hasNewVersion);
        AndroidRouter.open("toon", "mainProvider", "/openMainActivityForMenu", map).call();
    }

    public void openLoginActivity(Activity activity, String tip) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("activity", activity);
        // The tip text is sent under the key "prompt".
        map.put("prompt", tip);
        AndroidRouter.open("toon", "userProvider", "/openLoginActivity", map).call();
    }

    /**
     * 通过keys值获取配置信息
     */
    public Map<String, String> getControlConfigValue(List<String> keys) {
        Map<String, String> map = null;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("configKeys", keys);
        // The keys list goes under "configKeys". The raw Map cast to Map<String, String> is
        // unchecked, so entry types are only checked when read.
        map = (Map) AndroidRouter.open(scheme, "configCenterProvider", "/getControlConfigValue", params).getValue();
        return map;
    }
}
