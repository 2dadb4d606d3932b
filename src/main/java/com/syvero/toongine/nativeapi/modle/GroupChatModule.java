/*
 * Bridges three group-chat actions from JavaScript to routes in the tmail and toon modules.
 * openGroupChat and joinGroupChat report success right after the route call unless a Reject
 * delivered during call has set the one-element flag. create instead waits for a real result,
 * either event 106 on GlobalEventBus or the value handed to the route's success callback. Each
 * method sends nothing when prepareCheck reports true or no callback is supplied.
 */
package com.syvero.toongine.nativeapi.modle;

import android.app.Activity;

import com.syvero.toongine.aewebview.bean.CallbackObj;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.nativeapi.factory.TNModule;
import com.syvero.toongine.utils.ApiUtils;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.log.LogUtils;
import com.syswin.lib.JSMethod;
import com.syswin.lib.JSMoudle;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;

import java.util.HashMap;

/**
 * <p> 群聊模块
 */
@JSMoudle(name = "groupChat")
public class GroupChatModule extends TNModule {
    private static final String TAG = "GroupChatModule";

    /**
     * Success is reported as soon as the route is dispatched. A Reject sends a failure
     * callback instead.
     */
    @JSMethod(alias = "openGroupChat")
    public void openGroupChat(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (prepareCheck(activity)) {
            return;
        }
        if (function != null) {
            HashMap<String, Object> paramsMap = ApiUtils.genParamsMap(activity, params);
            // Written by the Reject and read after call returns, so success is suppressed only if
            // the rejection arrived during call.
            final boolean[] rejected = {false};
            AndroidRouter.open("tmail", "message", "/openTmailTarget", paramsMap).call(new Reject() {
                @Override
                public void call(Exception e) {
                    rejected[0] = true;
                    LogUtils.i(TAG, "跨模块调用error! tmail message openTmailTarget");
                    function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                }
            });
            if (!rejected[0]) {
                function.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }

    }

    @JSMethod(alias = "create")
    public void create(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        // When prepareCheck reports true, the event listener is never registered and no route
        // opens.
        if (prepareCheck(activity)) {
            return;
        }
        if (function != null) {
            // The result arrives through event 106 on the bus, or as the route's value, rather than
            // as an immediate success. The listener is registered before the route opens, so a
            // result posted while the page opens is not missed.
            GlobalEventBus.register(this, 106, data -> {
                // The event's payload goes through String.valueOf, so a null payload reaches the
                // page as the text null rather than failing.
                Object value = data.getValue().getData();
                function.onCallBack(new CallbackObj(0, "msg-default-success", String.valueOf(value)));
            });
            HashMap<String, Object> paramsMap = ApiUtils.genParamsMap(activity, 10028, params);

            // As with the event listener, the route's value is turned into text with
            // String.valueOf and sent with code 0.
            AndroidRouter.open("tmail", "message", "/createChatGroup", paramsMap).call(value ->
                    function.onCallBack(new CallbackObj(0, "msg-default-success", String.valueOf(value))), new Reject() {
                @Override
                public void call(Exception e) {
                    LogUtils.i(TAG, "跨模块调用error! tmail message createChatGroup");
                    // No rejection flag is needed here because create never sends an unconditional
                    // success.
                    function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                    e.printStackTrace();
                }
            });
        }

    }

    /**
     * Same immediate-success pattern as openGroupChat. A rejection sends a failure callback instead.
     */
    @JSMethod(alias = "joinGroupChat")
    public void joinGroupChat(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (prepareCheck(activity)) {
            return;
        }
        if (function != null) {
            HashMap<String, Object> paramsMap = ApiUtils.genParamsMap(activity, 10029, params);

            final boolean[] rejected = {false};
            // Unlike openGroupChat, this goes through the toon scan provider's scan-result handler
            // instead of the tmail message route. A rejection is printed as a stack trace without
            // a LogUtils line.
            AndroidRouter.open("toon", "CustomTmailScanProvider", "/dealScanResult", paramsMap).call(new Reject() {
                @Override
                public void call(Exception e) {
                    rejected[0] = true;
                    e.printStackTrace();
                    function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));

                }
            });

            if (!rejected[0]) {
                function.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }

    }


}
