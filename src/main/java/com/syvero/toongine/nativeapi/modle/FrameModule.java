/*
 * Opens a card reader page in another module for the JavaScript openFrame call. The route params
 * are built from the activity, a fixed 21000 and the page's params. Only a rejected route produces
 * a callback, which is a failure. A route that opens normally sends nothing back to the page.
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
 * <p> 框框模块
 */
@JSMoudle(name = "frame")
public class FrameModule extends TNModule {
    public static final String ACTION_FRAME_OPEN_FRAME
            = "ACTION_FRAME_OPEN_FRAME";
    private static final String TAG = "FrameModule";

    @JSMethod(alias = "openFrame")
    public void openFrame(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (prepareCheck(activity)) {
            return;
        }
        if (function != null) {
            HashMap<String, Object> paramsMap = ApiUtils.genParamsMap(activity, 21000, params);

            // No success callback follows this call, unlike the other bridge methods, so the page
            // must not wait for one.
            AndroidRouter.open("toon", "TcreaderProvider", "/openVcardReader", paramsMap).call(new Reject() {
                @Override
                public void call(Exception e) {
                    // The stack trace goes to standard error in addition to the log line below.
                    e.printStackTrace();
                    LogUtils.i(TAG, "跨模块调用error! toon frameProvider openFrameByFeedId");
                    function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                }
            });
        }

    }

}
