/*
 * Gives router subclasses printLog, which logs an info message ending in module, tag and function
 * joined together.
 */
package com.garlatro.router;

import com.syvero.toongine.utils.log.LogUtils;

public abstract class BaseModuleRouter {
    protected void printLog(String source, String module, String tag, String function) {
        LogUtils.i(source, "跨模块调用error，路径为：" + module + tag + function);
    }
}
