/*
 * Base for module routers, giving subclasses one debug log format: "error: module position
 * errInfo".
 */
package com.syvero.toongine.adapter.toonprotocol.router;

import com.syvero.toongine.utils.log.LogUtils;

public abstract class MwapBaseModuleRouter {
    protected void printLog(String tag, String module, String position, String errInfo) {
        LogUtils.d(tag, "error: " + module + " " + position + " " + errInfo);
    }
}
