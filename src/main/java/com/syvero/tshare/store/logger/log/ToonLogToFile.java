/*
 * Plugs the file-writing runnable into LogToFile: reBuildRunnable ignores its argument and always
 * installs a fresh ToonLogRunnable.
 */
package com.syvero.tshare.store.logger.log;

import com.syvero.tshare.store.logger.LogRunnable;
import com.syvero.tshare.store.logger.LogToFile;

/**
 * 将创建日志文件的Runable 绑定进本类中
 */

public class ToonLogToFile extends LogToFile {

    @Override
    public void reBuildRunnable(LogRunnable logRunnable) {
        mLogRunnable = new ToonLogRunnable();
    }
}
