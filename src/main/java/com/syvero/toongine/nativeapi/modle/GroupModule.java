/*
 * Forwards four group-related JavaScript calls to pages in other toon modules through
 * AndroidRouter. Each builds a parameter map from the page's params string and renames or copies
 * keys to match what the target route expects. It then opens the route and sends a default success
 * unless the Reject has already flagged the call as failed. Nothing is sent back when prepareCheck
 * reports true or the callback is null.
 */
package com.syvero.toongine.nativeapi.modle;

import android.app.Activity;

import com.syvero.toongine.aewebview.bean.CallbackObj;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.nativeapi.factory.TNModule;
import com.syvero.toongine.utils.ApiUtils;
import com.syvero.toongine.utils.log.LogUtils;
import com.syswin.lib.JSMethod;
import com.syswin.lib.JSMoudle;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;

import java.util.HashMap;

/**
 * <p> 圈子模块
 */
@JSMoudle(name = "group")
public class GroupModule extends TNModule {
    private static final String TAG = "GroupModule";

    /**
     * Success is sent right after dispatch, or a failure callback when the route is rejected.
     */
    @JSMethod(alias = "create")
    public void create(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (prepareCheck(activity)) {
            return;
        }
        if (function != null) {
            HashMap<String, Object> paramsMap = ApiUtils.genParamsMap(activity, 10024, params);
            // Renames cardFeedId to createFeedId, so {cardFeedId: c1} becomes {createFeedId: c1}.
            // When cardFeedId is missing, createFeedId is still added with a null value and the
            // remove does nothing.
            paramsMap.put("createFeedId", paramsMap.get("cardFeedId"));
            paramsMap.remove("cardFeedId");
            // Set inside Reject and checked after call returns, so a rejection delivered during
            // call yields the failure callback alone.
            final boolean[] rejected = {false};
            AndroidRouter.open("toon", "forumProvider", "/openCreateForumActivityFromH5", paramsMap).call(new Reject() {
                @Override
                public void call(Exception e) {
                    rejected[0] = true;
                    function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                    // This failure log uses the tag mwap and spells out scheme, host and path,
                    // unlike the TAG used elsewhere in the class.
                    LogUtils.i("mwap", "跨模块调用error，路径为：scheme==toon==host==forumProvider==path==/openCreateForumActivityFromH5");
                }
            });

            if (!rejected[0]) {
                function.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }
    }

    @JSMethod(alias = "setGroup")
    public void setGroup(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (prepareCheck(activity)) {
            return;
        }
        if (function != null) {
            HashMap<String, Object> paramsMap = ApiUtils.genParamsMap(activity, 10026, params);

            final boolean[] rejected = {false};
            // Opens group settings with the map as built, without renaming any key.
            AndroidRouter.open("toon", "forumProvider", "/openGroupSettingForH5", paramsMap).call(new Reject() {
                @Override
                public void call(Exception e) {
                    rejected[0] = true;
                    LogUtils.i(TAG, "跨模块调用error! toon forumProvider openGroupSettingForH5");
                    function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                }
            });

            if (!rejected[0]) {
                function.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }
    }

    @JSMethod(alias = "openQrCode")
    public void openQrCode(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (prepareCheck(activity)) {
            return;
        }
        if (function != null) {
            HashMap<String, Object> paramsMap = ApiUtils.genParamsMap(params);
            // The activity is added under context by hand, because the one-argument genParamsMap
            // is given no activity.
            paramsMap.put("context", activity);
            // cardNo wins over groupNo when both are present, and {groupNo: g1} gives feedId g1.
            // With neither key, feedId is put as null. The original cardNo or groupNo entry stays
            // in the map.
            if (paramsMap.containsKey("cardNo")) {
                paramsMap.put("feedId", paramsMap.get("cardNo"));
            } else {
                paramsMap.put("feedId", paramsMap.get("groupNo"));
            }
            final boolean[] rejected = {false};
            AndroidRouter.open("toon", "scanProvider", "/openQrCodeByCardNoOrGroupNo", paramsMap).call(new Reject() {
                @Override
                public void call(Exception e) {
                    rejected[0] = true;
                    LogUtils.i(TAG, "跨模块调用error! toon scanProvider openQrCodeByCardNoOrGroupNo");
                    function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                }
            });
            if (!rejected[0]) {
                function.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }
    }

    @JSMethod(alias = "discovery")
    public void discovery(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (prepareCheck(activity)) {
            return;
        }
        if (function != null) {
            HashMap<String, Object> paramsMap = ApiUtils.genParamsMap(activity, params);
            //跨模块传参时，需要对应跳转方法中的参数名，而不是H5所给的参数名
            paramsMap.put("pageIndex", paramsMap.get("index"));
            // As with pageIndex, the original key stays, so the map holds both feedId and
            // visitFeedId with the same value. visitFeedId is null when feedId was absent.
            paramsMap.put("visitFeedId", paramsMap.get("feedId"));
            final boolean[] rejected = {false};
            AndroidRouter.open("toon", "forumFeedProvider", "/toForumRelationActivity", paramsMap).call(new Reject() {
                @Override
                public void call(Exception e) {
                    rejected[0] = true;
                    LogUtils.i(TAG, "跨模块调用error! toon forumFeedProvider toForumRelationActivity");
                    function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                }
            });
            if (!rejected[0]) {
                function.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }
    }


}
