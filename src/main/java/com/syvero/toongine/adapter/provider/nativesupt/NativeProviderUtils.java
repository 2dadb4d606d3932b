/*
 * Gives native code a way to call bridge modules and to keep event listeners, through one shared
 * instance. useToongineApi wraps a name and params in a Message and passes it to the web view's
 * own message handler. The listener lists are keyed by page and event name, and both list methods
 * are synchronized on this instance.
 */
package com.syvero.toongine.adapter.provider.nativesupt;

import android.app.Activity;

import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.aewebview.jsbridge.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native code's way into the bridge modules: runs a module method by name ("module.method") for
 * a web view, and keeps the listeners of the engine's events by page (aeId) and event name.
 */
public class NativeProviderUtils {
    /**
     * Created when the class loads, and the same instance is returned on each call.
     */
    private static final NativeProviderUtils INSTANCE = new NativeProviderUtils();

    /**
     * Keys look like "page1/resume", made as aeId + "/" + name.
     */
    private final Map<String, List<ICallBackFunction>> listeners = new HashMap<>();

    public static NativeProviderUtils getInstance() {
        return INSTANCE;
    }

    public void useToongineApi(Activity activity, String name, String params, BridgeWebView webView,
                               ICallBackFunction callBack) {
        Message message = new Message();
        message.setHandlerName(name);
        message.setData(params);
        webView.getManageMessage().handler(activity, webView, message, callBack);
    }

    /**
     * Duplicates are allowed, so a callback added twice is stored twice.
     */
    public synchronized void addEventListener(Activity activity, String aeId, String name, ICallBackFunction callBack) {
        String key = aeId + "/" + name;
        List<ICallBackFunction> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        list.add(callBack);
    }

    public synchronized void removeEventListener(Activity activity, String aeId, String name, ICallBackFunction callBack) {
        // List.remove drops only the first equal entry, and a list that becomes empty stays in the
        // map.
        List<ICallBackFunction> list = listeners.get(aeId + "/" + name);
        if (list != null) {
            list.remove(callBack);
        }
    }
}
