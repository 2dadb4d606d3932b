package com.syvero.tshare.store.logger.log;

import android.os.Environment;

/**
 * Where ToonLogRunnable writes lines whose tag names no package.
 */
public class ToonLogConfig {

    public static final String DIR_APP_LOG = Environment.getExternalStorageDirectory().getAbsolutePath() + "/toon/log";
}
