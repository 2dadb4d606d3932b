/*
 * Carries bridge traffic for one web view in both directions. An answer from the page is matched
 * to its waiting callback by response id and used once. A call from the page is looked up by
 * handler name in a per-process table built from the annotated module classes. It is then invoked
 * through reflection on a module instance cached per ManageMessage. An unknown name, or one of the
 * caught reflection errors, still answers the page with a fixed failure object.
 */
package com.syvero.toongine.nativeapi.factory;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.syswin.lib.JSMethod;
import com.syswin.lib.JSMoudle;
import com.syvero.toongine.aewebview.bean.CallbackObj;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.aewebview.jsbridge.Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The messages of one web view: answers the page gives to the app's calls (dispatch callbacks by
 * id), and the page's calls to the native modules, found by handler name "module.method" (or
 * "group.module.method" for a module with a group).
 */
public class ManageMessage {
    private static final String TAG = "ManageMessage";

    /** The bridge modules; a class that isn't in the build is left out. */
    private static final String[] MODULES = {
            "com.syvero.toongine.nativeapi.modle.CardModule",
            "com.syvero.toongine.nativeapi.modle.ChatModule",
            "com.syvero.toongine.nativeapi.modle.ContactModule",
            "com.syvero.toongine.nativeapi.modle.DiscoveryModule",
            "com.syvero.toongine.nativeapi.modle.FrameModule",
            "com.syvero.toongine.nativeapi.modle.GroupChatModule",
            "com.syvero.toongine.nativeapi.modle.GroupModule",
            "com.syvero.toongine.nativeapi.modle.LocationModule",
            "com.syvero.toongine.nativeapi.modle.MediaModule",
            "com.syvero.toongine.nativeapi.modle.MinJianglWalletModule",
            "com.syvero.toongine.nativeapi.modle.PageModule",
            "com.syvero.toongine.nativeapi.modle.PayModule",
            "com.syvero.toongine.nativeapi.modle.RecommendModule",
            "com.garlatro.chatapp.websource.ChatAppWebModule",
    };

    /**
     * Handler name to method, shared by every instance; methods() builds it lazily under the class
     * lock and never rebuilds it.
     */
    private static Map<String, Method> sMethods;

    /**
     * Callbacks waiting for the page's answer, by response id; deserializeMessage removes each on
     * its first answer.
     */
    private final Map<String, ICallBackFunction> dispatchCallbacks = new HashMap<>();
    /** The module instances of this web view, by class name. */
    private final Map<String, TNModule> registerHandlers = new HashMap<>();

    /**
     * Returns the live map, not a copy, so what the caller adds or removes acts on this instance.
     */
    public Map<String, ICallBackFunction> getDispatchCallbacks() {
        return dispatchCallbacks;
    }

    /**
     * Returns the live map, which holds only modules this web view has called so far, since
     * module() creates them on first use.
     */
    public Map<String, TNModule> getRegisterHandlers() {
        return registerHandlers;
    }

    /** Hands the page's answer to the callback that waits for it. */
    public void deserializeMessage(Message message) {
        // remove rather than get: an unknown or repeated response id gives null and the answer is
        // dropped.
        ICallBackFunction callback = dispatchCallbacks.remove(message.getResponseId());
        if (callback != null) {
            callback.onCallBack(new CallbackObj(message.getCode(), message.getMsg(), message.getData()));
        }
    }

    /** Runs the module method the page called; response gets its answer. */
    public void handler(Activity activity, BridgeWebView webView, Message message, ICallBackFunction response) {
        // A null or empty handler name skips the lookup. A name is, for example, "biz.Card.show"
        // for group "biz", module name "Card" and method alias "show".
        Method method = TextUtils.isEmpty(message.getHandlerName()) ? null : methods().get(message.getHandlerName());
        if (method == null) {
            Log.w(TAG, "no native method " + message.getHandlerName());
            response.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
            return;
        }
        try {
            // Arguments follow the @JSMethod signature; the method answers through response
            // itself. An exception thrown inside it arrives wrapped as InvocationTargetException.
            method.invoke(module(method.getDeclaringClass()), activity, message.getData(), webView, response);
        } catch (InvocationTargetException | IllegalAccessException | InstantiationException e) {
            Log.e(TAG, "native method " + message.getHandlerName() + " failed", e);
            response.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
        }
    }

    /**
     * One instance per module class, made on first use with the no-argument constructor and then
     * reused. A class that can't be built this way throws, and handler turns that into the failure
     * answer.
     */
    private TNModule module(Class<?> type) throws IllegalAccessException, InstantiationException {
        TNModule module = registerHandlers.get(type.getName());
        if (module == null) {
            module = (TNModule) type.newInstance();
            registerHandlers.put(type.getName(), module);
        }
        return module;
    }

    private static synchronized Map<String, Method> methods() {
        if (sMethods == null) {
            sMethods = new HashMap<>();
            for (String name : MODULES) {
                Class<?> type;
                try {
                    type = Class.forName(name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                JSMoudle jsModule = type.getAnnotation(JSMoudle.class);
                if (jsModule == null || !TNModule.class.isAssignableFrom(type)) {
                    continue;
                }
                // With group "biz" and name "Card" the prefix is "biz.Card."; with an empty group
                // it is "Card.".
                String prefix = (TextUtils.isEmpty(jsModule.group()) ? "" : jsModule.group() + ".") + jsModule.name() + ".";
                // getMethods lists public methods, inherited ones included. Two methods with the
                // same key leave the later one in the table.
                for (Method method : type.getMethods()) {
                    JSMethod jsMethod = method.getAnnotation(JSMethod.class);
                    if (jsMethod != null) {
                        sMethods.put(prefix + jsMethod.alias(), method);
                    }
                }
            }
        }
        return sMethods;
    }
}
