/*
 * Routes two web calls to other providers through AndroidRouter under scheme "toon".
 * recommendFriend goes to "cardProvider" after renaming a feed key in its parameter map. openHome
 * goes to "recommendProvider" with the map unchanged from genParamsMap. Both need prepareCheck to
 * pass and a non-null callback. Both track routing failure in a one-element flag so that no
 * success is sent after Reject has replied -1.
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
 * Bridge module registered as "recommend". Each call sends success right after routing, or -1
 * when Reject reports the route failed.
 */
@JSMoudle(name = "recommend")
public class RecommendModule extends TNModule {
    private static final String TAG = "RecommendModule";

    @JSMethod(alias="recommendFriend")
    public void recommendFriend(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            HashMap<String, Object> paramsmap = ApiUtils.genParamsMap(activity, param);
            // myFeedId is moved to feedId before routing: {"myFeedId":"f1"} becomes
            // {"feedId":"f1"}. When myFeedId is absent, the map gains a feedId entry mapped to
            // null.
            paramsmap.put("feedId", paramsmap.get("myFeedId"));
            paramsmap.remove("myFeedId");
            // A one-element array lets the anonymous Reject record a failure that the check after
            // call() can read.
            final boolean[] rejected = {false};
            AndroidRouter.open("toon", "cardProvider","/recommendFriend", paramsmap).call(new Reject() {
                @Override
                public void call(Exception e) {
                    rejected[0] = true;
                    LogUtils.i(TAG, "跨模块调用error! toon cardProvider recommendFriend");
                    callBack.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                }
            });
            // Success is sent only if Reject did not run before call() returned.
            if (!rejected[0]) {
                callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }
    }

    @JSMethod(alias="openHome")
    public void openHome(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            // No keys are renamed here; the map is forwarded to the recommend-home path exactly as
            // genParamsMap built it.
            HashMap<String, Object> paramsmap = ApiUtils.genParamsMap(activity, param);
            final boolean[] rejected = {false};
            AndroidRouter.open("toon", "recommendProvider","/openRecommendHomeActivity", paramsmap).call(new Reject() {
                @Override
                public void call(Exception e) {
                    rejected[0] = true;
                    LogUtils.i(TAG, "跨模块调用error! toon cardProvider recommendFriend");
                    callBack.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                }
            });
            if (!rejected[0]) {
                callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }
    }
}
