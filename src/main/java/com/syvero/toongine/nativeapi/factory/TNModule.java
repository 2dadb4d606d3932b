package com.syvero.toongine.nativeapi.factory;

import android.app.Activity;

/**
 * A group of native methods that pages call through the bridge. Subclasses are named with
 * @JSMoudle and their methods with @JSMethod; each such method takes (Activity, String params,
 * BridgeWebView, ICallBackFunction). ManageMessage makes one instance per web view.
 */
public abstract class TNModule {

    /** True when the call can't go on: there is no activity, or it is closing. */
    public boolean prepareCheck(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /** The same check for a call that starts the named action. */
    public boolean prepareCheck(Activity activity, String action) {
        return prepareCheck(activity);
    }

    /** Frees what the module holds (listeners, clients) when its web view goes away. */
    public void release() {
    }
}
