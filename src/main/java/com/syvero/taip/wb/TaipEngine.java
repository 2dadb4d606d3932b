/*
 * Recognizes URLs that begin with the "taips" prefix and keeps the WebView that produced them, so
 * later loads and cookie work target that view. A separate lookup turns an exactly matching URL
 * into its stored RefreshCacheEvent and sends it through TaipEventCenter. Page loads are posted to
 * the main looper, so callers may use them from any thread once a WebView has been captured.
 */
package com.syvero.taip.wb;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.syvero.taip.TaipEventCenter;
import com.syvero.taip.events.RefreshCacheEvent;

import java.util.HashMap;

class TaipEngine {
    String TAIPS_SCHEME = "taips";
    private WebView mWebView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private HashMap<String, RefreshCacheEvent> mMonitorPaths = new HashMap<>();

    /**
     * Returns true to report the URL as handled; the check is a plain prefix match, so any string
     * starting with "taips" counts.
     */
    boolean checkTaip(WebView webView, String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith(TAIPS_SCHEME)) {
            mWebView = webView;
            call();
            return true;
        }
        return false;
    }

    boolean checkTargetPath(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        if(mMonitorPaths.get(url) != null){
            TaipEventCenter.getInstance().sendEvent(mMonitorPaths.get(url));
            return true;
        }
        return false;
    }

    private void call() {

    }

    /**
     * 同步cookie
     */
    private void syncCookie(String url, String value) {
        // Before Lollipop the sync manager is created from the captured WebView's context, so
        // checkTaip must have stored a view first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //低版本系统需要先创建CookieSyncManager
            CookieSyncManager.createInstance(mWebView.getContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, value);
    }

    void loadUrl(final String url) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    private void loadData(final String data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadData(data, "text/html;charset=UTF-8", null);
            }
        });
    }


}
