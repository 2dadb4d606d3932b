package com.garlatro.base.utils.log;

import android.content.Context;

import com.syvero.tutils.TAppManager;

import java.io.File;

/**
 * Where the message module keeps its log files (the "log" folder of the app's files).
 */
public class IMLogConfig {
    public static final String DIR_APP_LOG;

    static {
        Context context = TAppManager.getContext();
        File dir = new File(context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir(), "log");
        dir.mkdirs();
        DIR_APP_LOG = dir.getAbsolutePath();
    }
}
