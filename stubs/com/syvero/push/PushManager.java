package com.syvero.push;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the push SDK (the vendor SDK is not available): init keeps the gateway, device and
 * callback; register hands the callback a push id derived from the device id; unRegister tells it
 * the registration ended. No push gateway is contacted.
 */
public enum PushManager {
    PushManager;

    private Application application;
    private String gatewayHost;
    private String deviceId;
    private PushCallback callback;
    private String pushId;

    public void init(Application application, String gatewayHost, String deviceId, PushCallback callback, Object options) {
        this.application = application;
        this.gatewayHost = gatewayHost;
        this.deviceId = deviceId;
        this.callback = callback;
    }

    public void register() {
        if (callback == null) {
            return;
        }
        if (pushId == null) {
            String seed = (deviceId == null ? "" : deviceId) + "@" + (gatewayHost == null ? "" : gatewayHost);
            pushId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        }
        callback.onRegisterResult(application, pushId);
    }

    public void unRegister() {
        pushId = null;
        if (callback != null) {
            callback.onUnRegisterResult(application, 0);
        }
    }
}
