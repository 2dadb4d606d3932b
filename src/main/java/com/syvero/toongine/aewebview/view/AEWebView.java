package com.syvero.toongine.aewebview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvero.taip.TaipWebViewClientProxy;
import com.syvero.toongine.aewebview.bean.ILoad;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge web view of ToongineView: reports loading to an ILoad, starts the bridge's queued
 * messages when a page has loaded, and loads pages with the user's cookies and headers.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AEWebView extends BridgeWebView {

    private ILoad iLoad;
    private boolean closeTaip;
    /** The page's own client; unless closeTaip, taip:// URLs pass TaipEngine first. */
    private final WebViewClient client;

    public AEWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        client = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (iLoad != null) {
                    iLoad.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dispatchPreInsertedMessage();
                if (iLoad != null) {
                    iLoad.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (iLoad != null) {
                    iLoad.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        };
        setWebViewClient(new TaipWebViewClientProxy(client));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (iLoad != null) {
                    iLoad.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (iLoad != null) {
                    iLoad.onTitleChange(title);
                }
            }
        });
    }

    public void setILoad(ILoad iLoad) {
        this.iLoad = iLoad;
    }

    /** Sets each "name=value" cookie for url's site. */
    public void syncCookie(String url, List<String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
        cookieManager.flush();
    }

    /** Loads url with the given request headers. */
    public void loadUrl(String url, HashMap<String, Object> headers) {
        Map<String, String> httpHeaders = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                httpHeaders.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (!takenByTaip(url)) {
            loadUrl(url, httpHeaders);
        }
    }

    /** Loads url; a taip:// URL passes the taip client first, as a link the page follows does. */
    @Override
    public void loadUrl(String url) {
        if (!takenByTaip(url)) {
            super.loadUrl(url);
        }
    }

    /** Whether the client (the taip one unless closeTaip) takes this taip:// URL instead of a load. */
    private boolean takenByTaip(String url) {
        return url != null && url.startsWith("taip") && getWebViewClient().shouldOverrideUrlLoading(this, url);
    }

    /** Whether taip:// pages are left alone (true) instead of being handled. */
    public void isCloseTaip(boolean isClose) {
        closeTaip = isClose;
        setWebViewClient(isClose ? client : new TaipWebViewClientProxy(client));
    }

    /** Stops the page and frees the view. */
    public void releaseWebview() {
        iLoad = null;
        stopLoading();
        loadUrl("about:blank");
        removeAllViews();
        destroy();
    }
}
