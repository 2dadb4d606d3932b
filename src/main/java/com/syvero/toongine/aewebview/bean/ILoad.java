/*
 * Callbacks for following a page load in the web view; AEWebView forwards its WebViewClient and
 * WebChromeClient events here, with progress as the chrome client's 0 to 100 value.
 */
package com.syvero.toongine.aewebview.bean;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * What AEWebView reports while a page loads.
 */
public interface ILoad {
    void onShowTitle(boolean isShow);

    void onProgressChanged(int newProgress);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onLocationHref(String hrefContent);

    void onPageFinished(WebView view, String url);

    void onTitleChange(String title);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
