package com.syvero.push;

import android.content.Context;

/**
 * Stand-in for the push SDK's callback (the SDK itself is not available): told the push id after
 * registration and the result of unregistering.
 */
public interface PushCallback {

    void onRegisterResult(Context context, String pushId);

    void onUnRegisterResult(Context context, int code);
}
