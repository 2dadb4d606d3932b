/*
 * Keeps the native link layer informed of network changes. start registers a receiver for
 * connectivity broadcasts, and each broadcast runs tryConnect on an IO thread. tryConnect maps the
 * current network to a NetType code and pushes it with linkSetNetworkType. It then asks the link
 * to reconnect only when the network is reachable and its type matches the previous run's.
 * preNetType is static state shared across runs that records that last type, and tryLogin applies
 * the same reachability check before logging in.
 */
package com.garlatro.service.push;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.base.utils.NetworkTool;
import com.garlatro.base.utils.NetworkTool.NetworkType;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toongine.utils.log.LogUtils;

public class ConnectivityReceiver extends BroadcastReceiver {
    private static final String TAG = ConnectivityReceiver.class.getSimpleName();
    /**
     * Type from the previous tryConnect run; it starts at 0, which equals NetType.NONE. It is
     * written only at the end of the task, so after a switch such as WIFI to MOBILE the first run
     * skips the reconnect, and the next broadcast with the same type triggers it.
     */
    private static int preNetType;
    private static int base = 0;

    /**
     * Codes sent to the native link: NONE 0, CABLE 1, WIFI 2, MOBILE 3, since base is 0.
     * getLinkNetType never yields CABLE.
     */
    interface NetType{
        int NONE = base;
        int CABLE = base + 1;
        int WIFI = base + 2;
        int MOBILE = base + 3;
    }

    public static void tryConnect() {
        LogUtils.d(TAG, "tryConnect");
        // The check below may ping a host, so the work is kept off the broadcast thread.
        TaskDispatcher.postIOThread(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) IMContextUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null == cm){
                    LogUtils.i(TAG, "ConnectivityManager is null");
                    return;
                }
                //当前网络类型
                int linkNetType = getLinkNetType();
                // The type is sent before the reachability check, so the link learns the new type
                // even when the branches below then replace it with NONE.
                NativeApiServices.linkSetNetworkType(linkNetType);

                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    // Either a ping reply or a connected state counts as reachable.
                    if (NetworkTool.isAvailableByPing("www.baidu.com") || NetworkTool.isConnected(IMContextUtils.getAppContext())) {
                        // A reconnect is asked for only when the type is unchanged since the last
                        // run.
                        if (preNetType == linkNetType){
                            NativeApiServices.linkTryConnect("");
                        }
                    } else {
                        LogUtils.i(TAG, "network is unconnected");
                        // When the type is already NONE it was sent above, so it is not sent a
                        // second time.
                        if (linkNetType != NetType.NONE) {
                            NativeApiServices.linkSetNetworkType(NetType.NONE);
                        }
                    }
                }else {
                    LogUtils.i(TAG, "network not open");
                    if (linkNetType != NetType.NONE) {
                        NativeApiServices.linkSetNetworkType(NetType.NONE);
                    }
                }

                preNetType = linkNetType;
            }
        });
    }

    /**
     * Runs on the calling thread, so the ping check happens there too; an unreachable network sets
     * NONE instead of logging in.
     */
    public static void tryLogin(String uid){
        if (NetworkTool.isAvailableByPing("www.baidu.com") || NetworkTool.isConnected(IMContextUtils.getAppContext())) {
            NativeApiServices.login(uid);
        } else {
            NativeApiServices.linkSetNetworkType(NetType.NONE);
        }
    }

    /**
     * Each call registers a new receiver instance, so two calls make every broadcast run
     * tryConnect twice.
     */
    public static void start(Application app) {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        app.registerReceiver(new ConnectivityReceiver(), intentFilter);
    }

    /**
     * Wi-Fi maps to WIFI and no network to NONE; every other NetworkTool type falls through to
     * MOBILE.
     */
    public static int getLinkNetType(){
        NetworkType netType = NetworkTool.getNetworkType(IMContextUtils.getAppContext());
        int linkNetType;
        if (NetworkType.NETWORK_WIFI == netType) {
            linkNetType = NetType.WIFI;
        } else if (NetworkType.NETWORK_NO == netType) {
            linkNetType = NetType.NONE;
        } else {
            linkNetType = NetType.MOBILE;
        }
        return linkNetType;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            tryConnect();
        }
    }
}
