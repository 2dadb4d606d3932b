/*
 * Carries a two-way message bridge between page JavaScript and Java inside a WebView. The page
 * calls setJsCall on the injected toonJSBridge object, and handleCallbackMessages parses the JSON
 * message list. Messages carrying a responseId go to manageMessage.deserializeMessage; all others
 * go to manageMessage.handler with a callback that sends the reply back through dispatchMessage.
 * Java-to-JS calls go through dispatch, which stores any response callback in manageMessage's
 * dispatch map under a generated id. Messages are held in startupMsgs until
 * dispatchPreInsertedMessage runs, and setWebcontext must be called before the page can reach the
 * bridge.
 */
package com.syvero.toongine.aewebview.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toongine.aewebview.bean.CallbackObj;
import com.syvero.toongine.nativeapi.factory.ManageMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView {

    /**
     * Each constructor sets this to feed parsed JS messages into handleCallbackMessages for this
     * view.
     */
    private ICallBackFunction iCallBackFunction;

    protected Activity activity;
    /**
     * Non-null means the page is not ready yet, so dispatchMessage queues instead of sending;
     * dispatchPreInsertedMessage sets it to null.
     */
    private List<Message> startupMsgs = new ArrayList<>();

    /**
     * Pre-incremented per callback-bearing dispatch, so ids differ even when the time part
     * repeats.
     */
    private long uniqueId = 0;

    private ManageMessage manageMessage = new ManageMessage();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iCallBackFunction = callbackObj -> handleCallbackMessages(this, callbackObj);
    }

    public BridgeWebView(Context context) {
        super(context);
        iCallBackFunction = callbackObj -> handleCallbackMessages(this, callbackObj);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        iCallBackFunction = callbackObj -> handleCallbackMessages(this, callbackObj);
    }

    /**
     * Stores the activity later passed to manageMessage.handler and registers the JavaScript
     * interface.
     */
    public void setWebcontext(Activity activity) {
        this.activity = activity;
        init(activity);
    }

    protected void init(Activity activity) {
        this.addJavascriptInterface(new toonJSBridge(), "toonJSBridge");
    }

    private class toonJSBridge {

        /**
         * JS中调用
         **/
        @JavascriptInterface
        public void setJsCall(String url) {
            // URLs without this prefix are ignored; matching ones are UTF-8 decoded before the
            // data part is taken out.
            String AA_PROTOCOL_BRIDGE_FOR_BRIDGE_RETURN = "yy://return/";
            if (url.startsWith(AA_PROTOCOL_BRIDGE_FOR_BRIDGE_RETURN)) {
                try {
                    String messageJson = BridgeUtil.getDataFromReturnUrl(URLDecoder.decode(url, "UTF-8"));
                    // 回调java代码
                    iCallBackFunction.onCallBack(new CallbackObj(0, "msg-default-success", messageJson));

                } catch (UnsupportedEncodingException e) {
                    // A decode failure is only logged, and no message is handled.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Once startupMsgs is null, later messages are sent straight to the page, and calling this
     * again does nothing.
     */
    public void dispatchPreInsertedMessage() {
        if (startupMsgs != null) {
            for (Message m : startupMsgs) {
                dispatchMessage(m);
            }
            startupMsgs = null;
        }
    }

    // 发送api结果，java调用JS
    public void dispatch(String handlerName, int code, String msg, String data, ICallBackFunction
            responseCallback) {
        Message message = new Message();
        message.setMsg(msg);
        message.setCode(code);
        if (!TextUtils.isEmpty(data)) {
            message.setData(data);
        }

        if (responseCallback != null) {
            // For example, the first callback on a thread with 42 ms of CPU time gets the id
            // JAVA_CB_1_42; the time is per-thread CPU time, not wall-clock time.
            String callbackStr = String.format("JAVA_CB_%s", ++uniqueId + ("_"
                    + SystemClock.currentThreadTimeMillis()));
            manageMessage.getDispatchCallbacks().put(callbackStr, responseCallback);
            message.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            message.setHandlerName(handlerName);
        }
        dispatchMessage(message);
    }

    /**
     * 处理Js发过来的回调
     **/
    public void handleJsMessageData(String url) {
        // Looks up the callback by the function name in the URL, fires it once with a success code
        // of 0, then removes it. Unknown names are skipped.
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        ICallBackFunction f = manageMessage.getDispatchCallbacks().get(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (f != null) {
            f.onCallBack(new CallbackObj(0, "msg-default-success", data));
            manageMessage.getDispatchCallbacks().remove(functionName);
        }
    }

    private void dispatchMessage(Message m) {
        if (startupMsgs != null) {
            startupMsgs.add(m);
        } else {
            // The payload is wrapped in single quotes inside a javascript: URL. Backslashes not
            // followed by u, t, r or n are doubled (a\b becomes a\\b). Double quotes that are not
            // already escaped get a backslash, and single quotes are escaped so they cannot end
            // the literal.
            final String messageJson = m.toJson();
            //这里的正则表达式其实是再转译要过滤的json里面的转义字符
            final String javascriptCommand = String.format(
                    "javascript:AEJSBridge._handleMessageFromNative('%s');", messageJson.replaceAll
                    ("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                    .replaceAll("(?<=[^\\\\])(\")", "\\\\\"")
                    .replaceAll("'", "\\\\'"));
            // loadUrl is run on the main thread; calls from other threads are posted there through
            // TaskDispatcher.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                loadUrl(javascriptCommand);
            } else {
                TaskDispatcher.postMain(() -> loadUrl(javascriptCommand));
            }
        }
    }

    /**
     * 解析JS发来的消息：带responseId的是JS对java调用的返回结果，其余交给manageMessage处理
     *
     * @param bridgewebView
     * @param callbackObj
     */
    static void handleCallbackMessages(BridgeWebView bridgewebView, CallbackObj callbackObj) {
        // The callback data is a JSON array, so one JS call may carry several messages.
        List<Message> msgArray = Message.toArrayList(callbackObj.getData());
        for (int i = 0; i < msgArray.size(); i++) {
            Message message = msgArray.get(i);
            if (!TextUtils.isEmpty(message.getResponseId())) {
                //java调用js返回结果
                bridgewebView.manageMessage.deserializeMessage(message);
            } else {
                //JS调用Java
                final String callbackId = message.getCallbackId();
                final String handlerName = message.getHandlerName();
                // The reply echoes callbackId as responseId so JS can match it to its request.
                // Without an id, the reply is addressed by handlerName instead.
                ICallBackFunction mICallBackFunction = result -> {
                    Message responseMsg = new Message();
                    if (!TextUtils.isEmpty(callbackId)) {
                        responseMsg.setResponseId(callbackId);
                    } else {
                        responseMsg.setHandlerName(handlerName);
                    }
                    responseMsg.setData(result.getData());
                    responseMsg.setCode(result.getCode());
                    responseMsg.setMsg(result.getMsg());
                    bridgewebView.dispatchMessage(responseMsg);
                };
                bridgewebView.manageMessage.handler(bridgewebView.activity, bridgewebView, message, mICallBackFunction);
            }
        }
    }

    /**
     * 记录加载时间，用于分析js代码的加载时机
     *
     * @param url
     */
    @Override
    public void loadUrl(String url) {
        // Logs at error level with wall-clock time so load timing shows in logs.
        Log.e("PreLoadX5Service", System.currentTimeMillis() + "loadUrl" + url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        Log.e("PreLoadX5Service", System.currentTimeMillis() + "loadUrl" + url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    // 显式调用初始化 JS执行
    public void loadUrl(String jsUrl, ICallBackFunction returnCallback) {
        // An empty URL loads nothing and registers no callback.
        if (TextUtils.isEmpty(jsUrl)) {
            return;
        }
        this.loadUrl(jsUrl);
        // Keyed by the function name parsed from the URL, the same key handleJsMessageData looks
        // up.
        manageMessage.getDispatchCallbacks().put(BridgeUtil.parseFunctionName
                (jsUrl), returnCallback);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Both maps are cleared so no stored callback or handler can fire after the view is
        // destroyed.
        getManageMessage().getDispatchCallbacks().clear();
        getManageMessage().getRegisterHandlers().clear();
    }

    public ManageMessage getManageMessage() {
        return manageMessage;
    }
}
