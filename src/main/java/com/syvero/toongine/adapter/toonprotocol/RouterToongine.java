package com.syvero.toongine.adapter.toonprotocol;

import android.app.Activity;
import android.net.Uri;

import com.syvero.toongine.adapter.toonprotocol.bean.UriParams;
import com.syvero.toongine.utils.log.LogUtils;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;

import java.util.Locale;

public class RouterToongine {
    private static final String TAG = "RouterToongine";

    private static RouterToongine sEngine;

    /**
     * Lazily creates the shared instance on first call.
     */
    public static RouterToongine getInstance() {
        if (sEngine == null) {
            sEngine = new RouterToongine();
        }
        return sEngine;
    }

    public void openRouter(String url, Activity activity) {
        Uri uri = Uri.parse(url);
        LogUtils.d(TAG, "url:" + url);
        UriParams params = new UriParams(uri);
        String host = uri.getHost().toLowerCase(Locale.US);
        String path = uri.getPath().toLowerCase(Locale.US);

        // The activity is stored under both "activity" and "context" in the live map from
        // UriParams. This happens after the URL is parsed, so a URL parameter with either name is
        // overwritten.
        params.getParams().put("activity",activity);
        params.getParams().put("context", activity);

        // Routing failures are only logged at debug level.
        AndroidRouter.open("toon", host, path, params.getParams()).call(new Reject() {
            @Override
            public void call(Exception e) {
                LogUtils.d(TAG, e.getMessage());
            }
        });
    }
}
