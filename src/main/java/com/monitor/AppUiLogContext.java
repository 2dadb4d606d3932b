/*
 * Configures the block monitor for this app by overriding BlockCanaryContext settings. It supplies
 * a version qualifier and the process id, fixed limits and a storage path, and turns off
 * notifications and the pause while debugging. Each reported block is logged at a level chosen by
 * how long it took.
 */
package com.monitor;

import android.app.Application;
import android.content.Context;

import com.monitor.blockcanary.BlockCanaryContext;
import com.monitor.blockcanary.internal.BlockInfo;
import com.garlatro.card.base.utils.SysUtils;
import com.syvero.garlatro.BuildConfig;
import com.syvero.toongine.utils.log.LogUtils;

import java.io.File;

public class AppUiLogContext extends BlockCanaryContext {

    private final Application appContext;
    private static final String TAG = "AppUiLog";

    public AppUiLogContext(Application context) {
        appContext = context;
    }

    @Override
    public String provideQualifier() {
        // Stays empty if reading either version fails, so callers get "" rather than an exception;
        // e.g. code 12 and version 1.2 give "12_1.2".
        String qualifier = "";
        try {
            qualifier = SysUtils.getLVersionCode(appContext) + "_"
                    + SysUtils.getVersion(appContext);
        } catch (Exception e) {
            LogUtils.e(TAG, "provideQualifier exception", e);
        }
        return qualifier;
    }

    @Override
    public String provideUid() {
        return String.valueOf(android.os.Process.myPid());
    }

    @Override
    public String provideNetworkType() {
        return super.provideNetworkType();
    }

    @Override
    public int provideMonitorDuration() {
        return 9999;
    }

    @Override
    public int provideBlockThreshold() {
        return 16;
    }

    @Override
    public boolean stopWhenDebugging() {
        return false;
    }

    @Override
    public boolean displayNotification() {
        return false;
    }

    @Override
    public void upload(File zippedFile) {

    }

    @Override
    public void onBlock(Context context, BlockInfo blockInfo) {
        // Checks run from the HIGH bound down, so a block gets the most severe level it reaches;
        // costs below LOW are not logged at all.
        if(blockInfo.getTimeCost() >= BuildConfig.HIGH) {
            LogUtils.e(TAG, blockInfo.toString());
        } else if(blockInfo.getTimeCost() >= BuildConfig.MIDDLE) {
            LogUtils.w(TAG, blockInfo.toString());
        } else if(blockInfo.getTimeCost() >= BuildConfig.LOW) {
            LogUtils.d(TAG, blockInfo.toString());
        }
    }

    @Override
    public long getLogFileSize() {
        // Evaluates to 8388608; the int product fits in range before it is widened to long.
        return 8 * 1024 * 1024;
    }

    @Override
    public String providePath() {
        return "/toon/toon block/";
    }
}
