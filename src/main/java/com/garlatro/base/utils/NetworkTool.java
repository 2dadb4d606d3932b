/*
 * Reads the active network from ConnectivityManager to answer whether the device is connected and
 * which kind of link it uses. Both public checks go through activeNetworkInfo, which turns a
 * missing context or manager into null.
 */
package com.garlatro.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvero.tutils.TAppManager;

/**
 * Network state read from the device's ConnectivityManager.
 */
public class NetworkTool {

    /**
     * NETWORK_NO means no active or available network, and NETWORK_UNKNOWN means a link of another
     * type.
     */
    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    /**
     * A null result means no network for every caller.
     */
    private static NetworkInfo activeNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Whether the host can be reached. No packet is sent: the answer is the device's connectivity
     * state, so the given host is not contacted.
     */
    public static boolean isAvailableByPing(String host) {
        // When TAppManager has no context, the answer is false.
        return isConnected(TAppManager.getContext());
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        // Tests availability rather than connection, so a type can be reported while isConnected
        // is false.
        if (info == null || !info.isAvailable()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            // Ethernet is reported as NETWORK_WIFI.
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
