/*
 * Drives a WebView through the TAIP flow. checkTaip catches "taip" URLs, registers an observer on
 * TaipEventCenter and runs a TProxyCaller. Its AAP result sets cookies, records monitor paths and
 * loads either an auth URL or the target URL. A caller waiting on auth is parked in mCallers under
 * its target path and resumed when checkTargetPath sees a URL containing that path. The observer
 * chains GET_PROXY_INFO into an AAP request and, on a successful REQUEST_TAIP_URL, stores the
 * target path and asks for the WebView to close. All WebView work is posted to the main thread.
 */
package com.syvero.taip;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.syvero.taip.entity.AapInfoOut;
import com.syvero.taip.entity.AapOut;
import com.syvero.taip.events.NetEvent;
import com.syvero.taip.events.RefreshCacheEvent;
import com.syvero.taip.interfaces.TaipCallback;
import com.syvero.taip.interfaces.TaipObserverAdapt;
import com.syvero.taip.util.network.ITaipHttpClient;
import com.syvero.taip.util.network.TaipModel;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class TaipEngine {

    private WebView mWebView;
    /**
     * Callers waiting on authentication, keyed by target path; each entry is removed when resumed,
     * so it runs once.
     */
    private HashMap<String, TProxyCaller> mCallers;
    /**
     * Exact URL paths whose visit re-sends the stored RefreshCacheEvent; entries are never
     * removed.
     */
    private HashMap<String, RefreshCacheEvent> mMonitorPaths;
    private final Handler mMainHandler;
    private volatile TaipObserverAdapt mTaipObserverAdapt;
    /**
     * Set by a successful GET_PROXY_INFO event; until then the observer ignores REQUEST_TAIP_URL
     * events.
     */
    private AapInfoOut aapInfoOut;
    private TaipModel taipModel;
    private ITaipHttpClient mTaipHttpClient;

    /**
     * A null client is stored but never handed to the model; the model is created here if
     * checkTaip has not yet done so.
     */
    void setTaipHttpClient(ITaipHttpClient taipHttpClient){
        this.mTaipHttpClient = taipHttpClient;
        if(taipModel == null){
            taipModel = new TaipModel();
            if(mTaipHttpClient != null){
                taipModel.setTaipHttpClient(mTaipHttpClient);
            }
        }else{
            if(mTaipHttpClient != null){
                taipModel.setTaipHttpClient(mTaipHttpClient);
            }
        }
    }

    TaipEngine() {
        //初始化engine监听
        mTaipObserverAdapt = new TaipObserverAdapt(){
            @Override
            public void onNetEvent(NetEvent event) {
                // Only SUCCEED and AUTH_FAILED codes are acted on; any other code falls out of the
                // switch unhandled.
                switch (event.getCode()) {
                    case NetEvent.Code.SUCCEED:
                    case NetEvent.Code.AUTH_FAILED:
                        if (event.getType() == NetEvent.Type.REQUEST_TAIP_URL && aapInfoOut != null) {
                            if (event.getCode() == NetEvent.Code.AUTH_FAILED) {
                                String authUrl = ((AapOut) event.getResult()).getAuthPath();
                                String taipUrl = aapInfoOut.getTaipUrl();
                                String taipPath = taipUrl.substring(0, taipUrl.lastIndexOf("/") + 1);
                                String aapPath = taipPath + "authorizeNAAP";
                                TaipParser taipParser = new TaipParser(aapPath);
                                // Parked under the target path so that checkTargetPath, once the
                                // WebView reaches it after auth, re-requests the AAP via
                                // authorizeNAAP.
                                mCallers.put(((AapOut) event.getResult()).getTargetPath(), new TProxyCaller(taipParser));
                                loadUrl(authUrl);
                            } else if (event.getCode() == NetEvent.Code.SUCCEED) {
                                //获取到实际访问id
                                String targetPath = ((AapOut) event.getResult()).getTargetPath();
                                // The target path is stored in aapInfoOut before the LOCAL_STORE
                                // event carries that object.
                                aapInfoOut.setTargetPath(targetPath);

                                TaipEventCenter.getInstance().sendEvent(
                                        new NetEvent(NetEvent.Type.LOCAL_STORE,
                                                aapInfoOut,
                                                NetEvent.Code.SUCCEED,
                                                "",
                                                null));

                                // Unregistered before CLOSE_WEBVIEW is sent, so this observer
                                // stops taking part in further events.
                                Taip.unregistTaipEventObserver(mTaipObserverAdapt);
                                TaipEventCenter.getInstance().sendEvent(
                                        new NetEvent(NetEvent.Type.CLOSE_WEBVIEW,
                                                aapInfoOut,
                                                NetEvent.Code.SUCCEED,
                                                "",
                                                null));
                            }
                        } else if (NetEvent.Type.GET_PROXY_INFO == event.getType()) {
                            if (event.getCode() == NetEvent.Code.SUCCEED) {
                                aapInfoOut = (AapInfoOut) event.getResult();
                                String taipUrl = aapInfoOut.getTaipUrl();
                                String taipPath = taipUrl.substring(0, taipUrl.lastIndexOf("/") + 1);
                                String aapPath = taipPath + "authorizeNAAP";
                                // Taip.getAap takes no callback, so this request's outcome is not
                                // seen here.
                                Taip.getAap(aapPath, aapInfoOut.getUiic());
                            }
                        }
                        break;
                }
            }
        };
        // Bound to the main looper so that loadUrl and loadData touch the WebView on the UI
        // thread.
        mMainHandler = new Handler(Looper.getMainLooper());
        mCallers = new HashMap<>(4);
        mMonitorPaths = new HashMap<>();
    }

    boolean checkTaip(WebView webView, String url) {
        // The prefix check is case-sensitive; any other URL returns false without changing state.
        if (TextUtils.isEmpty(url) || !url.startsWith("taip")) {
            return false;
        }

        registerEventObserver();

        if(taipModel == null){
            taipModel = new TaipModel();
            if(mTaipHttpClient != null){
                taipModel.setTaipHttpClient(mTaipHttpClient);
            }
        }

        // Kept for later loads; loadUrl, loadData and syncCookie use it, so checkTaip must run
        // before them.
        mWebView = webView;

        call(new TProxyCaller(new TaipParser(url)));
        return true;
    }

    boolean checkTargetPath(String targetPath) {
        if (TextUtils.isEmpty(targetPath)) {
            return false;
        }

        // Monitor paths use an exact key match and are checked before pending callers.
        if (mMonitorPaths.get(targetPath) != null) {
            TaipEventCenter.getInstance().sendEvent(mMonitorPaths.get(targetPath));
            return true;
        }
        Map.Entry<String, TProxyCaller> result = null;
        for (Map.Entry<String, TProxyCaller> entry : mCallers.entrySet()) {
            if (targetPath.contains(entry.getKey())) {
                result = entry;
                break;
            }
        }
        if (result != null) {
            // Removed before calling, so a caller parked again in call gets a fresh entry.
            mCallers.remove(result.getKey());
            call(result.getValue());
            return true;
        }

        return false;
    }

    private void call(final TProxyCaller proxyCaller) {
        proxyCaller.call(new TaipCallback<AapOut>() {
            @Override
            public void onResponse(AapOut output) {
                String authUrl = output.getAuthPath();
                String targetUrl = output.getTargetPath();

                List<String> cookies = output.getCookies();
                //设置cookie
                if (cookies != null && cookies.size() > 0) {
                    for (String cookie : cookies) {
                        // Cookies are set for the target URL before any page is loaded.
                        syncCookie(targetUrl, cookie);
                    }
                }

                //缓存监听路径
                if (!TextUtils.isEmpty(output.getMonitorPath())) {
                    mMonitorPaths.put(output.getMonitorPath(), new RefreshCacheEvent());
                }

                if (!TextUtils.isEmpty(authUrl)) {
                    //如果需要认证，优先认证
                    loadUrl(authUrl);
                    // Auth takes priority; the caller is parked under the target URL and runs
                    // again when checkTargetPath later matches that path.
                    mCallers.put(targetUrl, proxyCaller);
                } else if (!TextUtils.isEmpty(targetUrl) && targetUrl.startsWith("http")) {
                    loadUrl(targetUrl);
                }

                // The success event is sent only on the path that loads the target directly, never
                // while auth is pending.
                if (TextUtils.isEmpty(authUrl) && !TextUtils.isEmpty(targetUrl) && targetUrl.startsWith("http")) {
                    NetEvent event = new NetEvent(NetEvent.Type.REQUEST_TAIP_URL, output,NetEvent.Code.SUCCEED, "", null);
                    TaipEventCenter.getInstance().sendEvent(event);
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable t) {
                String errorMsg = String.format(Locale.getDefault(),
                        "<html><body><font size='20'>TAIP API ERROR.</font><br><font size='14'>ERROR_CODE：%d<br>ERROR_MSG：%s</font></body></html>",
                        code, msg == null ? null : TextUtils.htmlEncode(msg));
                loadData(errorMsg);
                // The failure is also sent as a REQUEST_TAIP_URL event carrying the failure's own
                // code.
                NetEvent event = new NetEvent(NetEvent.Type.REQUEST_TAIP_URL, "", code, msg, t);
                TaipEventCenter.getInstance().sendEvent(event);
            }
        });
    }

    private void syncCookie(String url, String cookie) {
        // Before Lollipop a CookieSyncManager instance has to exist before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(mWebView.getContext());
        }
        CookieManager.getInstance().setCookie(url, cookie);

    }

    void loadUrl(final String url) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The empty check runs on the main thread at run time, so an empty URL is dropped
                // silently.
                if(!TextUtils.isEmpty(url)){
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    private void loadData(final String data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With a null encoding the data is not treated as base64.
                mWebView.loadData(data, "text/html;charset=UTF-8", null);
            }
        });
    }

    private String appendUrl(String url, String value) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String paramPattern;
        if (url.contains("?")) {
            paramPattern = "&%s=%s";
        } else {
            paramPattern = "?%s=%s";
        }
        return String.format(url + paramPattern, "ic", value);
    }


    private void registerEventObserver() {
        // Unregistering first keeps the observer registered at most once, however many taip URLs
        // pass through checkTaip.
        Taip.unregistTaipEventObserver(mTaipObserverAdapt);
        Taip.registTaipEventObserver(mTaipObserverAdapt);
    }

    void removeObserver(){
        Taip.unregistTaipEventObserver(mTaipObserverAdapt);
    }
}
