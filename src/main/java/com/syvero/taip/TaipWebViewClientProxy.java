/*
 * Wraps a WebViewClient so that a TaipEngine, one per proxy, sees URL loads and page starts first.
 * shouldOverrideUrlLoading asks the engine before the wrapped client, and onPageStarted hands the
 * URL to the engine before forwarding. Page-finished and error callbacks pass straight through.
 */
package com.syvero.taip;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that lets TaipEngine take taip URLs and the target paths it waits for; everything
 * else goes to the wrapped client.
 */
public class TaipWebViewClientProxy extends WebViewClient {
    private final WebViewClient mClient;
    private final TaipEngine mEngine = new TaipEngine();

    public TaipWebViewClientProxy() {
        // With no client given, a plain WebViewClient receives the forwarded calls.
        this(new WebViewClient());
    }

    public TaipWebViewClientProxy(WebViewClient client) {
        mClient = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Short-circuit: when the engine claims the URL, the wrapped client is not asked at all.
        return mEngine.checkTaip(view, url) || mClient.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mEngine.checkTargetPath(url);
        mClient.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mClient.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mClient.onReceivedError(view, errorCode, description, failingUrl);
    }
}
