/*
 * Routes a parsed TAIP URL to one of two Taip calls: URLs containing authorizeNAAP fetch AAP data
 * and answer the callback, while other non-empty URLs request proxy info, whose result goes out as
 * an event instead.
 */
package com.syvero.taip;

import android.text.TextUtils;

import com.syvero.taip.entity.AapOut;
import com.syvero.taip.interfaces.TaipCallback;

class TProxyCaller {
    private final TaipParser mTaipParser;

    TProxyCaller(TaipParser parser) {
        mTaipParser = parser;
    }

    void call(TaipCallback<AapOut> callback) {
        String taipUrl = mTaipParser.getOriginalUrl();
        if (!TextUtils.isEmpty(taipUrl)) {
            if (taipUrl.contains("authorizeNAAP")) {
                Taip.getAapWithCallback(mTaipParser.getOriginalUrl(), callback);
            } else {
                Taip.getProxyInfo(mTaipParser.getOriginalUrl());
            }
        }
    }
}
